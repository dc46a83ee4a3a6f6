package lib.kit.utils;

import android.content.Context;
import android.view.LayoutInflater;

import com.kit.app.core.AppMaster;

/**
 * Gives the layout inflater of a context (the application's when the context is null).
 */
public class LayoutInflaterUtils {

    private LayoutInflaterUtils() {
    }

    public static LayoutInflater from(Context context) {
        return LayoutInflater.from(context != null ? context : AppMaster.getInstance().getContext());
    }
}
