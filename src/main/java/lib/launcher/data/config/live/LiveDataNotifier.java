package lib.launcher.data.config.live;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Method;

/**
 * Tells a LiveData's observers that the data behind it changed, without a new value: its current value is set
 * again, which LiveData always delivers.
 */
public final class LiveDataNotifier {
    private LiveDataNotifier() {
    }

    /**
     * Sets the live data's value again: at once on the main thread, posted to it from any other thread.
     */
    @SuppressWarnings("unchecked")
    public static void notifyChanged(LiveData<?> liveData) {
        if (liveData == null) {
            return;
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (liveData instanceof MutableLiveData) {
            MutableLiveData<Object> mutable = (MutableLiveData<Object>) liveData;
            if (onMain) {
                mutable.setValue(mutable.getValue());
            } else {
                mutable.postValue(mutable.getValue());
            }
            return;
        }
        // a LiveData of its own kind keeps setValue/postValue protected
        try {
            Method method = LiveData.class.getDeclaredMethod(onMain ? "setValue" : "postValue", Object.class);
            method.setAccessible(true);
            method.invoke(liveData, liveData.getValue());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot notify " + liveData, e);
        }
    }
}
