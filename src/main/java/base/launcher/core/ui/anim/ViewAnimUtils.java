package base.launcher.core.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Animations of a view's sight and height: fading a view in, and animating its height (growing it
 * to its full height, or shrinking it).
 */
public final class ViewAnimUtils {

    /** The height animation running on each view, so that a new one replaces it. */
    private static final Map<View, ValueAnimator> HEIGHT_ANIMATIONS = new WeakHashMap<>();

    private ViewAnimUtils() {
    }

    /**
     * Makes the view visible; when {@code animated} (and the activity is still alive) it fades in
     * over {@code duration} milliseconds.
     */
    public static void show(@NonNull Activity activity, @NonNull View view, boolean animated, int duration) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        if (!animated || duration <= 0 || activity.isFinishing() || activity.isDestroyed()) {
            view.setAlpha(1f);
            return;
        }
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).setListener(null).start();
    }

    /**
     * Makes the view visible and grows its height from 0 to {@code targetHeight} pixels (its own
     * wrap-content height when {@code targetHeight} is 0 or less), in the system's short animation
     * time. At the end the view wraps its content again. The listener, if any, hears of the
     * animation.
     */
    public static void expand(@NonNull View view, @Nullable Animator.AnimatorListener listener, int targetHeight) {
        view.setVisibility(View.VISIBLE);
        int target = targetHeight > 0 ? targetHeight : measureWrapHeight(view, 0);
        long duration = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
        animateHeight(view, 0, target, duration, true, listener);
    }

    /**
     * Animates the view's layout height from {@code from} to {@code to} pixels. When the animation
     * ends (or is replaced) the height is {@code to}, or wrap-content when {@code wrapAtEnd}.
     */
    public static void animateHeight(@NonNull final View view, int from, final int to, long duration,
                                     final boolean wrapAtEnd, @Nullable Animator.AnimatorListener listener) {
        ValueAnimator running = HEIGHT_ANIMATIONS.remove(view);
        if (running != null) {
            running.cancel();
        }
        setHeight(view, from);
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(Math.max(0L, duration));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> setHeight(view, (Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HEIGHT_ANIMATIONS.remove(view);
                setHeight(view, wrapAtEnd ? ViewGroup.LayoutParams.WRAP_CONTENT : to);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        HEIGHT_ANIMATIONS.put(view, animator);
        animator.start();
    }

    /**
     * The height the view takes when it wraps its content, at the width its parent gives it
     * (or {@code fallbackWidth} pixels when the parent has no width yet).
     */
    public static int measureWrapHeight(@NonNull View view, int fallbackWidth) {
        int width = view.getWidth();
        ViewParent parent = view.getParent();
        if (width <= 0 && parent instanceof View) {
            View parentView = (View) parent;
            width = parentView.getWidth() - parentView.getPaddingLeft() - parentView.getPaddingRight();
        }
        if (width <= 0) {
            width = fallbackWidth;
        }
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
    }
}
