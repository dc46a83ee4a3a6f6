/*
 * Builds its content in code: a horizontal row with an indeterminate spinner and a message text,
 * padded by 20dp on every side. A tap outside does not dismiss the dialog, though the back key
 * still cancels it because cancelable keeps its default. The constructor puts the dialog_loading
 * text in place of an empty message. Only a later setMessage call with empty text hides the
 * message.
 */
package com.normevia.withu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.kit.res.R;
import lib.kit.utils.DensityUtils;

/**
 * A small modal dialog with a spinning progress indicator and a message, shown while work runs.
 */
public class ProgressDialog extends Dialog {

    private final TextView messageView;

    public ProgressDialog(@NonNull Context context, @Nullable CharSequence message) {
        super(context);
        // Only taps outside are blocked; setCancelable is left at its default.
        setCanceledOnTouchOutside(false);

        // The same density-scaled value pads the row's edges and separates the text from the
        // spinner.
        int padding = DensityUtils.dp2px(20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(DensityUtils.dp2px(40), DensityUtils.dp2px(40)));

        messageView = new TextView(context);
        // Left padding alone makes the gap between the spinner and the text.
        messageView.setPadding(padding, 0, 0, 0);
        content.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        // Null and empty both count as empty here, so a new dialog always shows some text.
        setMessage(TextUtils.isEmpty(message) ? context.getString(R.string.dialog_loading) : message);
    }

    /**
     * The text shown beside the indicator; an empty text hides it.
     */
    public void setMessage(@Nullable CharSequence message) {
        messageView.setText(message);
        // The GONE text takes no room, so its left padding leaves no gap beside the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Nullable
    public CharSequence getMessage() {
        // After the constructor was given an empty message, this returns the default loading text.
        return messageView.getText();
    }
}
