package com.kit.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.normevia.popoo.R;

/**
 * A settings row with a choice: a title and a spinner showing the chosen item. The choice shown is
 * set by its text ({@link #setSelectedText}); a choice the user makes is reported through an
 * {@link AdapterView.OnItemClickListener} (a Spinner itself refuses item-click listeners). Tapping
 * the row opens the spinner. XML: {@code app:wtTitle}.
 */
public class WithSpinnerTextView extends LinearLayout {

    private final TextView titleView;
    private final Spinner spinner;

    /** Text of the choice to show; matched against the adapter's items once there is one. */
    @Nullable
    private CharSequence selectedText;
    /** Position last shown or chosen; a selection at this position is not a new choice. */
    private int selectedPosition = AdapterView.INVALID_POSITION;
    @Nullable
    private AdapterView.OnItemClickListener onItemClickListener;

    public WithSpinnerTextView(Context context) {
        this(context, null);
    }

    public WithSpinnerTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithSpinnerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        WithTitleTextView.RowStyle.applyRowDefaults(this);

        titleView = WithTitleTextView.RowStyle.newTitle(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        spinner = new Spinner(context);
        LayoutParams spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinnerParams.setMarginStart(WithTitleTextView.RowStyle.dp(context, 12));
        addView(spinner, spinnerParams);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == selectedPosition) {
                    // the choice set by code (or the one already made) being laid out
                    return;
                }
                selectedPosition = position;
                Object item = parent.getItemAtPosition(position);
                selectedText = item == null ? null : String.valueOf(item);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view != null ? view : spinner, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WithSpinnerTextView, defStyleAttr, 0);
            titleView.setText(a.getText(R.styleable.WithSpinnerTextView_wtTitle));
            a.recycle();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
    }

    /**
     * Shows the item whose text equals {@code text}, now or when the adapter is set. Showing it
     * does not count as a choice: the item-click listener is not called.
     */
    public void setSelectedText(@Nullable CharSequence text) {
        selectedText = text;
        showSelectedText();
    }

    /** The items to choose from; the item matching the selected text is shown. */
    public void setAdapter(@Nullable SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
        selectedPosition = adapter == null || adapter.getCount() == 0
                ? AdapterView.INVALID_POSITION : spinner.getSelectedItemPosition();
        showSelectedText();
    }

    /** The spinner at the end of the row (e.g. to set its minimum width). */
    public Spinner getSpinner() {
        return spinner;
    }

    /** Called with the spinner, the item's view and its position each time the user picks another item. */
    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void showSelectedText() {
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null || selectedText == null) {
            return;
        }
        String wanted = selectedText.toString();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null && wanted.equals(String.valueOf(item))) {
                selectedPosition = i;
                spinner.setSelection(i);
                return;
            }
        }
    }
}
