/*
 * The first init() builds the overlay's content once: a dim background, a round pointer and two
 * hint texts in a column near the top. Every init() then shows the overlay and restarts an endless
 * slide-and-fade of the pointer, after cancelling any run still going. A tap on the overlay hides
 * it. Hiding and detaching from the window both cancel and drop the animation, so init() can start
 * it again later.
 */
package com.normevia.withu.app.widget.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.normevia.popoo.R;

/**
 * A full-size hint laid over an opened group: it dims the group, says how to open the group's
 * pull-down menu, and shows a pointer sliding down the way the finger should go. Tapping it hides
 * it. {@link #init()} shows it (again) and starts the pointer.
 */
public class GuideViewMenu extends FrameLayout {

    /**
     * One cycle of the pointer's slide and fade; the set gives this duration to both animators.
     */
    private static final long POINTER_DURATION_MS = 1200;

    /**
     * Also marks whether build() has run: null until then.
     */
    @Nullable
    private View pointer;
    /**
     * The running pointer animation, kept so a restart, hide or detach can cancel it; null when
     * none runs.
     */
    @Nullable
    private AnimatorSet pointerAnimation;

    public GuideViewMenu(@Nullable Context context) {
        super(context);
        // As a clickable view, the overlay consumes the taps it receives instead of passing them
        // on.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /** Builds the hint on first use, makes it visible and starts the pointer's slide. */
    public void init() {
        // Building again would add a second column on top of the first.
        if (pointer == null) {
            build();
        }
        setVisibility(VISIBLE);
        startPointer();
    }

    private void build() {
        Context context = getContext();
        setBackgroundColor(context.getResources().getColor(R.color.guide_menu_dim));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        column.setPadding(padding, padding, padding, padding);

        View dot = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(context.getResources().getColor(R.color.guide_menu_pointer));
        dot.setBackground(circle);
        column.addView(dot, new LinearLayout.LayoutParams(dp(40), dp(40)));
        // Kept so startPointer() can animate this dot.
        pointer = dot;

        TextView hint = new TextView(context);
        hint.setText(R.string.guide_group_menu_pull_down);
        hint.setTextColor(context.getResources().getColor(R.color.guide_menu_text));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hint.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 40dp dot slides 120dp, so its bottom stops at 160dp, where this text starts (40dp
        // plus this 120dp margin).
        hintParams.topMargin = dp(120);
        column.addView(hint, hintParams);

        TextView close = new TextView(context);
        close.setText(R.string.guide_group_menu_close);
        close.setTextColor(context.getResources().getColor(R.color.guide_menu_text));
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        close.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.topMargin = dp(12);
        column.addView(close, closeParams);

        LayoutParams columnParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        columnParams.topMargin = dp(96);
        addView(column, columnParams);
    }

    /** Slides the pointer down by 120dp while fading it out, over and over. */
    private void startPointer() {
        // Nothing has been built yet, so there is nothing to animate.
        if (pointer == null) {
            return;
        }
        // Without this, repeated init() calls would stack animations on the same pointer.
        if (pointerAnimation != null) {
            pointerAnimation.cancel();
        }
        // Each repeat restarts at the top, fully opaque, because the default repeat mode restarts.
        ObjectAnimator slide = ObjectAnimator.ofFloat(pointer, View.TRANSLATION_Y, 0f, dp(120));
        slide.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(pointer, View.ALPHA, 1f, 0f);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(slide, fade);
        set.setDuration(POINTER_DURATION_MS);
        // The children repeat forever, so the set never ends by itself; only cancel() stops it.
        set.start();
        pointerAnimation = set;
    }

    private void hide() {
        if (pointerAnimation != null) {
            pointerAnimation.cancel();
            pointerAnimation = null;
        }
        // GONE takes no layout space; init() makes the overlay visible again.
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Otherwise the endless animation would keep running after the view leaves the window.
        if (pointerAnimation != null) {
            pointerAnimation.cancel();
            pointerAnimation = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Density-independent pixels to whole pixels, rounded: at density 2.0, dp(24) gives 48.
     */
    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
