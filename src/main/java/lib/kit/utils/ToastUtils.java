package lib.kit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.kit.app.core.AppMaster;

/**
 * Shows short toasts with the application context, from any thread: off the main thread the toast is posted to
 * it.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(@StringRes int resId) {
        Context context = AppMaster.getInstance().getContext();
        show(context.getText(resId));
    }

    public static void show(CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeAndShow(text);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> makeAndShow(text));
        }
    }

    private static void makeAndShow(CharSequence text) {
        Toast.makeText(AppMaster.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
