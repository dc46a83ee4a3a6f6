/*
 * A base activity that themes its app bar, title, ball icon and right buttons from AppConfig's
 * night mode and the package name. It also manages one reusable progress dialog and one "settings
 * changed" snackbar. onCreate sets the requested orientation before the parent's onCreate, then
 * colors the app-bar container and the divider drawable by whether the selected layout item has a
 * row span of zero. Showing and dismissing the dialog are both posted to the UI thread and share
 * the progressDialog field.
 */
package com.normevia.withu.app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.snackbar.Snackbar;
import com.kit.app.core.AppMaster;
import com.kit.app.theme.AppConfig;
import com.kit.ui.base.BaseActivity;
import com.normevia.withu.dialog.ProgressDialog;
import com.normevia.withu.dialog.ProgressDialogFactory;

import common.kit.res.RColor;
import common.kit.res.RDimen;
import common.kit.res.RDrawable;
import common.kit.res.RId;
import common.kit.res.RString;
import common.kit.shape.ShapeBuilder;
import lib.kit.utils.ColorUtils;
import lib.kit.utils.DrawableUtils;
import base.core.util.ResourceUtils;
import common.kit.util.StatusBarUtils;
import common.kit.util.log.Log2;
import common.launcher.config.layout.LauncherConfig;
import app.launcher.LayoutItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SimpleActivity extends BaseActivity {
    /**
     * Created lazily by showProgressDialog and reused afterwards; dismissing it does not clear the
     * field.
     */
    @Nullable
    private ProgressDialog progressDialog;
    /**
     * The snackbar most recently built by showSettingsChangedSnackbar; it is checked so that a new
     * one is built only when this one is not showing.
     */
    @Nullable
    private Snackbar snackbar;


    @Nullable
    public final Snackbar getSnackbar() {
        return snackbar;
    }


    /**
     * Each view is looked up by id and skipped if absent. The whole sequence sits in one try
     * block, so an exception is logged and every later step is skipped.
     */
    protected final void applyTheme() {
        ImageView imageView;
        try {
            if (getView(RId.appBarLayout) != null) {
                // Night mode uses the app_bg1 resource color; otherwise the theme's configured
                // background color is used.
                getView(RId.appBarLayout).setBackgroundColor(AppConfig.theme.isNightMode()? ResourceUtils.getColor(RColor.app_bg1): AppConfig.theme.getBackgroundColor());
            }
            TextView titleView = (TextView) getView(RId.titleView);
            if (titleView != null) {
                ColorStateList colorStateList;
                if (AppConfig.theme.isNightMode()) {
                    // The same color is passed for all four arguments, so the title color never
                    // varies by view state.
                    colorStateList = ColorUtils.createColorStateList(Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);
                } else {
                    colorStateList = ColorUtils.createColorStateList(Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
                }
                titleView.setTextColor(colorStateList);
            }
            imageView = (ImageView) getView(RId.ball);
            if (imageView != null) {
                String packageName = AppMaster.getInstance().getPackageName();
                // A null package name takes a separate branch that draws the same tinted back
                // arrow as unknown packages.
                if (packageName != null) {
                    switch (packageName) {
                        case "com.example.soapoo":
                        // These two packages get an outlined oval whose stroke is white in night
                        // mode and black otherwise.
                        case "com.normevia.popoo":
                            Drawable drawable;
                            if (AppConfig.theme.isNightMode()) {
                                ShapeBuilder shapeBuilder = ShapeBuilder.create();
                                shapeBuilder.setStyle(GradientDrawable.OVAL);
                                shapeBuilder.setStrokeWidth(RDimen.float_ball_circle_stoke_width);
                                shapeBuilder.setStrokeColor(Color.WHITE);
                                drawable = shapeBuilder.build();
                            } else {
                                ShapeBuilder shapeBuilder = ShapeBuilder.create();
                                shapeBuilder.setStyle(GradientDrawable.OVAL);
                                shapeBuilder.setStrokeWidth(RDimen.float_ball_circle_stoke_width);
                                shapeBuilder.setStrokeColor(Color.BLACK);
                                drawable = shapeBuilder.build();
                            }
                            imageView.setImageDrawable(drawable);
                            break;
                        default:
                            imageView.setImageResource(RDrawable.ic_back_no_padding);
                            imageView.setImageTintList(AppConfig.theme.isNightMode() ? ColorStateList.valueOf(Color.WHITE) : ColorStateList.valueOf(Color.BLACK));
                    }
                } else {
                    imageView.setImageResource(RDrawable.ic_back_no_padding);
                    imageView.setImageTintList(AppConfig.theme.isNightMode() ? ColorStateList.valueOf(Color.WHITE) : ColorStateList.valueOf(Color.BLACK));
                }
            }
            // The instanceof check guards the cast; a view of another type keeps its current tint.
            if (getView(RId.ibRight) != null && (getView(RId.ibRight) instanceof ImageButton)) {
                ((ImageButton) getView(RId.ibRight)).setImageTintList(ColorUtils.toColorStateList(AppConfig.theme.isNightMode() ? Color.WHITE : Color.BLACK));
            }
            if (getView(RId.ibRight1) != null && (getView(RId.ibRight1) instanceof ImageButton)) {
                ((ImageButton) getView(RId.ibRight1)).setImageTintList(ColorUtils.toColorStateList(AppConfig.theme.isNightMode() ? Color.WHITE : Color.BLACK));
            }
            if (getView(RId.back) != null) {
                // The back view simply finishes the activity.
                getView(RId.back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            Log2.logException(e);
        }
    }

    /**
     * Set in onBeforeInit from whether the theme background color is dark. This is separate from
     * AppConfig.theme.isNightMode(), which the theming code reads.
     */
    private boolean nightMode;

    public final boolean isNightMode() {
        return nightMode;
    }

    /**
     * All three steps act on ibRight, which must be an ImageView or the cast throws. A hidden
     * button keeps its space.
     */
    public final void setRightButton(boolean visible, @DrawableRes int iconRes, @NotNull View.OnClickListener onClickListener) {
        ImageView clickButton;
        ImageView iconButton;
        ImageView visibleButton;
        if ((visibleButton = (ImageView) getView(RId.ibRight)) != null) {
            visibleButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if ((iconButton = (ImageView) getView(RId.ibRight)) != null) {
            iconButton.setImageResource(iconRes);
        }
        if ((clickButton = (ImageView) getView(RId.ibRight)) != null) {
            clickButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Same as setRightButton but for ibRight1. INVISIBLE keeps the button's space in the layout,
     * unlike GONE.
     */
    public final void setSecondRightButton(boolean visible, @DrawableRes int iconRes, @NotNull View.OnClickListener onClickListener) {
        ImageView clickButton;
        ImageView iconButton;
        ImageView visibleButton;
        if ((visibleButton = (ImageView) getView(RId.ibRight1)) != null) {
            visibleButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if ((iconButton = (ImageView) getView(RId.ibRight1)) != null) {
            iconButton.setImageResource(iconRes);
        }
        if ((clickButton = (ImageView) getView(RId.ibRight1)) != null) {
            clickButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected void applyDefaultNightMode() {
        // AppCompatDelegate's default night mode is process-wide, so this affects every AppCompat
        // activity, not just this one.
        AppCompatDelegate.setDefaultNightMode(AppConfig.theme.getDefaultNightMode());
    }

    @Override
    protected void onBeforeInit() {
        // nightMode is computed before the parent's init, and applyTheme runs after it; any view
        // applyTheme cannot find is skipped.
        nightMode = ColorUtils.isDarkColor(AppConfig.theme.getBackgroundColor());
        super.onBeforeInit();
        applyTheme();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint(value = {"SourceLockedOrientationActivity", "ClickableViewAccessibility"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation comes from LauncherConfig and is requested before super.onCreate.
        setRequestedOrientation(LauncherConfig.config.getOrientation(this));
        super.onCreate(savedInstanceState);
        View container = this.getAppBarContainer();
        if (container != null) {
            LayoutItem item = LauncherConfig.config.getSelectedItem();
            // A row span of zero selects app_bg0; a null item or any other span selects app_bg3.
            container.setBackgroundColor(ResourceUtils.getColor(item != null && item.getRowSpan() == 0 ? RColor.app_bg0 : RColor.app_bg3));
        }

        LayoutItem item = LauncherConfig.config.getSelectedItem();
        // Only the tint color depends on the row span.
        DrawableUtils.setTint(ResourceUtils.getDrawable(RDrawable.divider_group_drawable),
                ColorUtils.toColorStateList(ResourceUtils.getColor(item != null && item.getRowSpan() == 0 ? RColor.app_bg0 : RColor.app_bg3))
        );
    }

    @Override
    protected void applyStatusBarColors() {
        // The last argument is true only outside night mode; the second color follows the same
        // night and day rule as the app-bar background in applyTheme.
        StatusBarUtils.setStatusBar(this, ResourceUtils.getColor(RColor.app_bg3), AppConfig.theme.isNightMode()? ResourceUtils.getColor(RColor.app_bg1) : AppConfig.theme.getBackgroundColor(), !AppConfig.theme.isNightMode());

    }

    public final void dismissProgressDialog() {
        // Posted to the UI thread. It does nothing when no dialog exists or it is hidden, and the
        // dialog is kept so a later showProgressDialog reuses it.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (SimpleActivity.this.getProgressDialog() != null) {
                    Dialog progressDialog = SimpleActivity.this.getProgressDialog();
                    if (progressDialog.isShowing()) {
                        Dialog progressDialog2 = SimpleActivity.this.getProgressDialog();
                        if (progressDialog2.isShowing()) {
                            Dialog progressDialog3 = SimpleActivity.this.getProgressDialog();
                            progressDialog3.dismiss();
                        }
                    }
                }
            }
        });
    }

    @Nullable
    public final ProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    @Nullable
    public final View getAppBarContainer() {
        View appBarLayout = getView(RId.appBarLayout);
        // Returns the app bar's parent, which onCreate colors; null when the layout has no app
        // bar.
        return appBarLayout != null ? (View) appBarLayout.getParent() : null;
    }

    public final void setProgressDialog( @Nullable ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public final void setSnackbar( @Nullable Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public final void showProgressDialog() {
        // Runs on the UI thread. The first call creates the dialog through the factory, which shows
        // it. Later calls show the existing dialog if it is hidden, and a dialog that is already
        // showing is left alone.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {

                if (SimpleActivity.this.getProgressDialog() != null) {
                    Dialog progressDialog = SimpleActivity.this.getProgressDialog();
                    if (progressDialog.isShowing()) {
                        return;
                    }
                }
                if (SimpleActivity.this.getProgressDialog() == null) {
                    // The factory's result is stored as is; if it is null, the next call goes to
                    // the factory again.
                    SimpleActivity.this.setProgressDialog(ProgressDialogFactory.create(SimpleActivity.this));
                } else {
                    Dialog progressDialog2 = SimpleActivity.this.getProgressDialog();
                    if (!progressDialog2.isShowing()) {
                        ProgressDialog progressDialog3 = SimpleActivity.this.getProgressDialog();
                        progressDialog3.show();
                    }
                }
            }
        });
    }


    /**
     * A new snackbar is built only when none is currently shown, so repeated calls do not stack.
     * With LENGTH_INDEFINITE it stays until dismissed or replaced.
     */
    public void showSettingsChangedSnackbar() {
        if (this.snackbar == null || !this.snackbar.isShown()) {
            // The snackbar is anchored to the title view, and its green Restart action uses the
            // shared listener that restarts the app.
            this.snackbar = Snackbar.make(getView(RId.titleView), RString.settings_changed, Snackbar.LENGTH_INDEFINITE).setActionTextColor(ResourceUtils.getColor(RColor.material_green)).setAction(RString.restart, RestartClickListener.INSTANCE);
            Snackbar snackbar2 = this.snackbar;
            if (snackbar2 != null) {
                snackbar2.show();
            }
        }
    }
}
