package com.normevia.withu.launcherwidget.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The view of one hosted app widget. A long press anywhere on it reaches its long-click listener (the widget's own
 * views would otherwise take the touch), so the host can offer to remove it. A view that could not be bound to its
 * widget shows the provider's name instead ({@link #bindProviderInfo}).
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {

    @Nullable
    private AppWidgetProviderInfo providerInfo;

    private boolean longPressed;

    private final Runnable longPressCheck = () -> {
        if (getParent() != null && isPressed()) {
            longPressed = performLongClick();
        }
    };

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }

    @Override
    public void setAppWidget(int appWidgetId, AppWidgetProviderInfo info) {
        super.setAppWidget(appWidgetId, info);
        providerInfo = info;
    }

    /**
     * Shows the widget's provider by name, for a view that has no bound widget to show.
     */
    public void bindProviderInfo(@Nullable AppWidgetProviderInfo info) {
        providerInfo = info;
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        CharSequence name = info == null ? null : info.loadLabel(getContext().getPackageManager());
        label.setText(name == null ? "" : name);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Nullable
    public AppWidgetProviderInfo getProviderInfo() {
        return providerInfo;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (longPressed) {
            // The rest of a gesture that became a long press is not passed to the widget.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                longPressed = false;
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                removeCallbacks(longPressCheck);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            longPressed = false;
            setPressed(false);
            removeCallbacks(longPressCheck);
        }
        return super.onTouchEvent(ev);
    }
}
