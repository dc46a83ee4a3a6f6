package com.kit.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.normevia.popoo.R;

/**
 * A settings row with a switch: a title, an optional summary under it, and a switch at the end.
 * Tapping anywhere on the row toggles the switch. XML: {@code app:wtTitle}, {@code app:wtContent},
 * {@code app:wtChecked}.
 */
public class WithSwitchButtonTextView extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;
    private final SwitchCompat switchButton;

    public WithSwitchButtonTextView(Context context) {
        this(context, null);
    }

    public WithSwitchButtonTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithSwitchButtonTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        WithTitleTextView.RowStyle.applyRowDefaults(this);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = WithTitleTextView.RowStyle.newTitle(context);
        texts.addView(titleView);
        contentView = WithTitleTextView.RowStyle.newContent(context);
        contentView.setVisibility(GONE);
        texts.addView(contentView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        switchButton = new SwitchCompat(context);
        LayoutParams switchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchParams.setMarginStart(WithTitleTextView.RowStyle.dp(context, 12));
        addView(switchButton, switchParams);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WithSwitchButtonTextView, defStyleAttr, 0);
            titleView.setText(a.getText(R.styleable.WithSwitchButtonTextView_wtTitle));
            CharSequence content = a.getText(R.styleable.WithSwitchButtonTextView_wtContent);
            contentView.setText(content);
            contentView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
            switchButton.setChecked(a.getBoolean(R.styleable.WithSwitchButtonTextView_wtChecked, false));
            a.recycle();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton.toggle();
            }
        });
    }

    /** Sets the switch; the listener hears of it only when the state really changes. */
    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    /** Called with the switch and its new state each time the state changes (by tap or by code). */
    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }
}
