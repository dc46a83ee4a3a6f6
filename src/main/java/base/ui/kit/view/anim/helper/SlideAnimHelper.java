package base.ui.kit.view.anim.helper;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import base.launcher.core.ui.anim.ViewAnimUtils;

/**
 * Slides a panel (a keyboard docked at the bottom) in or out by animating its height: in, from 0
 * to the height its content needs; out, from its current height to 0, where it stays (visible but
 * 0 pixels high).
 */
public final class SlideAnimHelper {

    private SlideAnimHelper() {
    }

    /**
     * @param activity   the panel's screen; its width measures a panel that has none yet, and a
     *                   finishing screen gets the end state at once
     * @param show       true to slide in, false to slide out
     * @param durationMs length of the slide
     */
    public static void slide(@NonNull Activity activity, @NonNull View view, boolean show, int durationMs) {
        long duration = activity.isFinishing() || activity.isDestroyed() ? 0 : durationMs;
        view.setVisibility(View.VISIBLE);
        int current = Math.max(0, view.getHeight());
        if (show) {
            int windowWidth = activity.getWindow().getDecorView().getWidth();
            if (windowWidth <= 0) {
                windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
            }
            int target = ViewAnimUtils.measureWrapHeight(view, windowWidth);
            ViewAnimUtils.animateHeight(view, current, target, duration, true, null);
        } else {
            ViewAnimUtils.animateHeight(view, current, 0, duration, false, null);
        }
    }
}
