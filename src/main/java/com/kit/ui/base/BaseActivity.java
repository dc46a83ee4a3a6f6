package com.kit.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.normevia.withu.dialog.ProgressDialog;
import com.normevia.withu.dialog.ProgressDialogFactory;

import lib.kit.res.R;
import lib.kit.utils.ToastUtils;

/**
 * Base of the app's screens. {@link #onCreate} applies the night mode, sets the content view from
 * {@link #getLayoutId()}, colours the system bars, then calls {@link #readIntentExtras()} and
 * {@link #onBeforeInit()} in that order, so a subclass reads its extras before it binds its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Alpha of a view while it is pressed ({@link #applyPressEffect}). */
    private static final float PRESSED_ALPHA = 0.6f;

    @Nullable
    private ProgressDialog loadingDialog;

    /**
     * The layout this screen shows.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Before super.onCreate, so AppCompat creates the screen in the right mode instead of recreating it.
        applyDefaultNightMode();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        applyStatusBarColors();
        readIntentExtras();
        onBeforeInit();
    }

    /**
     * Reads the starting intent's extras into fields; runs after setContentView and before {@link #onBeforeInit()}.
     */
    protected void readIntentExtras() {
    }

    /**
     * Binds and sets up the views; runs once the content view is set and the extras are read.
     */
    protected void onBeforeInit() {
    }

    /**
     * Sets the app-wide night mode; runs before the screen is created.
     */
    protected void applyDefaultNightMode() {
    }

    /**
     * Colours the status and navigation bars; runs right after the content view is set.
     */
    protected void applyStatusBarColors() {
    }

    /**
     * The view with the given id in this screen, or null when there is none (left unannotated so that Kotlin
     * callers may treat it as present).
     */
    public <T extends View> T getView(@IdRes int id) {
        return findViewById(id);
    }

    public View findView(@IdRes int id) {
        return findViewById(id);
    }

    public TextView getTextView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * Shows the loading dialog (created on first use); callable from any thread.
     */
    public void showLoading() {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = ProgressDialogFactory.create(this);
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    /**
     * Hides the loading dialog if it is showing; callable from any thread.
     */
    public void hideLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Tells the user that the operation finished.
     */
    public void showToast() {
        showToast(getString(R.string.operation_done));
    }

    public void showToast(CharSequence text) {
        runOnUiThread(() -> ToastUtils.show(text));
    }

    /**
     * Dims each given view while it is pressed. The listener does not consume the touch, so clicks and long
     * clicks still reach the view. Null views are skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void applyPressEffect(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
