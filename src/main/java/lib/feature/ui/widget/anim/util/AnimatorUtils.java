package lib.feature.ui.widget.anim.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

/**
 * Animators for the floating ball.
 */
public final class AnimatorUtils {

    /** One way of the breath: full to faint, or back. */
    static final long BREATH_DURATION_MS = 1500;
    /** Alpha at the faintest point of the breath. */
    static final float BREATH_MIN_ALPHA = 0.3f;

    private AnimatorUtils() {
    }

    /**
     * Starts a "breathing" animation on the view: its alpha goes from 1 to 0.3 and back, without
     * end, until the returned animator is cancelled. Null for a null view.
     */
    @Nullable
    public static ObjectAnimator createAnimator(@Nullable View view) {
        if (view == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, BREATH_MIN_ALPHA);
        animator.setDuration(BREATH_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        return animator;
    }
}
