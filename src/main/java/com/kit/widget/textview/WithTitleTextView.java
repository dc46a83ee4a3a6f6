/*
 * Builds a settings row in code, as a horizontal LinearLayout holding a title, a "?" tips circle
 * and a content text, in that order. The title takes the free width, while the tips circle and the
 * content start hidden and show only once they have a listener or a text. XML attributes go
 * through the same setters that callers use. RowStyle holds the sizes, colours and defaults that
 * this row and the switch and spinner rows of this package share. setSingleClickListener wraps a
 * click listener in a time gate.
 */
package com.kit.widget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.normevia.popoo.R;

/**
 * A settings row: a title on the left, an optional round "?" that opens the row's tips, and a
 * content text (a value such as a version name) on the right. XML: {@code app:wtTitle},
 * {@code app:wtContent}.
 */
public class WithTitleTextView extends LinearLayout {

    /** Clicks closer together than this are dropped by {@link #setSingleClickListener}. */
    static final long SINGLE_CLICK_INTERVAL_MS = 500;

    /**
     * All three views are created once in the constructor and never replaced; the setters only
     * change their text, listener and visibility.
     */
    private final TextView titleView;
    private final TextView tipsView;
    private final TextView contentView;

    public WithTitleTextView(Context context) {
        this(context, null);
    }

    public WithTitleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithTitleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Applied before the children are added, and only where the layout or style left a value
        // unset.
        RowStyle.applyRowDefaults(this);

        titleView = RowStyle.newTitle(context);
        // Width 0 with weight 1 lets the tips and content keep their natural width while the title
        // gets whatever space is left.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tipsView = new TextView(context);
        tipsView.setText("?");
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipsView.setTextColor(context.getResources().getColor(R.color.with_title_tips_text));
        // An oval drawn on the square 20 dp view below appears as a circle.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(context.getResources().getColor(R.color.with_title_tips_background));
        tipsView.setBackground(circle);
        // Stays hidden until setOnTipsClickListener gets a listener.
        tipsView.setVisibility(GONE);
        int tipsSize = RowStyle.dp(context, 20);
        LayoutParams tipsParams = new LayoutParams(tipsSize, tipsSize);
        tipsParams.setMarginStart(RowStyle.dp(context, 8));
        tipsParams.setMarginEnd(RowStyle.dp(context, 8));
        addView(tipsView, tipsParams);

        contentView = RowStyle.newContent(context);
        contentView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Hidden until setContent receives a non-empty text.
        contentView.setVisibility(GONE);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.setMarginStart(RowStyle.dp(context, 12));
        addView(contentView, contentParams);

        // Attributes exist only when the row is inflated from XML; a row built in code starts with
        // an empty title and a hidden content.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WithTitleTextView, defStyleAttr, 0);
            setTitle(a.getText(R.styleable.WithTitleTextView_wtTitle));
            // Going through setContent means an empty or missing wtContent hides the content view,
            // exactly as a call at run time would.
            setContent(a.getText(R.styleable.WithTitleTextView_wtContent));
            a.recycle();
        }
    }

    /** Shows the row's title. */
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    /** Same as {@link #setTitle(CharSequence)}. */
    public void setTitleText(@Nullable CharSequence title) {
        setTitle(title);
    }

    /** Shows the content text at the end of the row; an empty text hides it. */
    public void setContent(@Nullable CharSequence content) {
        contentView.setText(content);
        // TextUtils.isEmpty treats null and "" alike, so both hide the view and take it out of the
        // layout.
        contentView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
    }

    /** Same as {@link #setContent(CharSequence)}. */
    public void setContentText(@Nullable CharSequence content) {
        setContent(content);
    }

    /** Shows the "?" after the title; tapping it calls the listener. A null listener hides it. */
    public void setOnTipsClickListener(@Nullable OnClickListener listener) {
        tipsView.setOnClickListener(listener);
        // Visibility follows the listener, so the "?" is never shown without something to call
        // when it is tapped.
        tipsView.setVisibility(listener == null ? GONE : VISIBLE);
    }

    /**
     * Sets a click listener that ignores repeated taps: a click within
     * {@link #SINGLE_CLICK_INTERVAL_MS} of the last one that was let through is dropped.
     */
    public void setSingleClickListener(@Nullable final OnClickListener listener) {
        if (listener == null) {
            // A null listener clears the row's click listener.
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            // Kept per wrapper, so each call to setSingleClickListener starts a fresh gate.
            // Starting at minus the interval lets the first click through, because uptimeMillis is
            // never negative.
            private long lastClick = -SINGLE_CLICK_INTERVAL_MS;

            @Override
            public void onClick(View v) {
                // uptimeMillis counts time since boot, so changes to the wall clock do not open or
                // close the gate.
                long now = SystemClock.uptimeMillis();
                // Clicks at 1000, 1300 and 1600 ms: 1000 passes, 1300 is dropped (300 < 500), and
                // 1600 passes because its 600 ms are measured from 1000.
                if (now - lastClick < SINGLE_CLICK_INTERVAL_MS) {
                    return;
                }
                // Only clicks that pass move the mark, so a run of quick taps cannot keep the gate
                // closed forever.
                lastClick = now;
                listener.onClick(v);
            }
        });
    }

    /** Look shared by the settings rows of this package. */
    static final class RowStyle {

        private RowStyle() {
        }

        /**
         * Converts with the display density and rounds: 16 dp at density 2.0 gives 32 px, and at
         * density 1.5 gives 24 px.
         */
        static int dp(Context context, float dp) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics()));
        }

        /** Height, padding and a pressed background, where the layout set none of them. */
        static void applyRowDefaults(LinearLayout row) {
            Context context = row.getContext();
            // A minimum height of zero counts as unset; a layout that sets its own height keeps
            // it.
            if (row.getMinimumHeight() == 0) {
                row.setMinimumHeight(dp(context, 56));
            }
            // Padding is replaced only when both sides are zero, and the top and bottom padding
            // are kept as they are.
            if (row.getPaddingLeft() == 0 && row.getPaddingRight() == 0) {
                int padding = dp(context, 16);
                row.setPadding(padding, row.getPaddingTop(), padding, row.getPaddingBottom());
            }
            if (row.getBackground() == null) {
                // The theme's selectableItemBackground gives the row its pressed feedback.
                TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                Drawable pressed = a.getDrawable(0);
                a.recycle();
                row.setBackground(pressed);
            }
        }

        static TextView newTitle(Context context) {
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ColorStateList color = themeColor(context, android.R.attr.textColorPrimary);
            // When the theme has no such colour, the TextView keeps its default colour.
            if (color != null) {
                title.setTextColor(color);
            }
            return title;
        }

        static TextView newContent(Context context) {
            TextView content = new TextView(context);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            ColorStateList color = themeColor(context, android.R.attr.textColorSecondary);
            if (color != null) {
                content.setTextColor(color);
            }
            return content;
        }

        @Nullable
        private static ColorStateList themeColor(Context context, int attr) {
            // Reads one attribute from the context's theme; the result is null when the theme does
            // not resolve it to a colour.
            TypedArray a = context.obtainStyledAttributes(new int[]{attr});
            ColorStateList color = a.getColorStateList(0);
            a.recycle();
            return color;
        }
    }
}
