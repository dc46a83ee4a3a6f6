/*
 * Hosts icon selection for one Dockable. readIntentExtras takes the match mode and the Dockable
 * from the intent bundle, and onBeforeInit finds the fragment container and sets the title.
 * onCreate uses both values after super.onCreate returns, so it depends on those two hooks having
 * run by then. In mode 0 it places an icon-pack selector fragment in the container and turns the
 * right-hand button into a search button. Any activity result that comes back is handed straight
 * on as this activity's own result, and the activity then closes.
 */
package com.normevia.withu.icon.selector;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.kit.app.theme.config.ThemeConfig;
import com.kit.utils.intent.BundleUtil;
import com.kit.utils.intent.IntentManager;
import com.normevia.withu.app.ui.SimpleActivity;
import com.normevia.withu.docker.Dockable;

import base.core.log.Logger;
import base.core.res.Drawables;
import base.core.res.Ids;
import base.core.res.Layouts;
import base.core.res.Strings;
import lib.kit.utils.ColorUtils;
import core.kit.utils.FragmentUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 多图标匹配-选择图标界面
 */
public final class AppIconSelectorActivity extends SimpleActivity {
    private Dockable dockable;
    private View replaceView;
    private int iconMatchMode;

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Bundle bundle = IntentManager.get().getData(getIntent());
        Intrinsics.checkExpressionValueIsNotNull(bundle, "IntentManager.get().getData(intent)");
        BundleUtil.print(bundle);
        // If the key is missing, getInt returns 0, which selects the icon-pack path in onCreate.
        iconMatchMode = bundle.getInt("matchIconFrom");
        // This is null when no Dockable was passed; onCreate then logs and finishes.
        dockable = bundle.getParcelable("Dockable");
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        View replace = findViewById(Ids.replace);
        Intrinsics.checkExpressionValueIsNotNull(replace, "findViewById(R.id.replace)");
        this.replaceView = replace;
        getTextView(Ids.titleView).setText(Strings.icon_match);
    }

    @Override
    public int getLayoutId() {
        return Layouts.activity_app_icon_selector;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unchanged and closes the activity, whatever its requestCode.
        setResult(resultCode, data);
        finish();
    }

    private ImageButton getImageButton(int id) { return getView(id); }

    private final void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes the activity, without calling the default handler.
        closeActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NotNull KeyEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // The back key is consumed here and the activity closes without the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        closeActivity();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a Dockable there is nothing to choose an icon for, so the activity ends before
        // any fragment is added.
        if (dockable == null) {
            Logger.Companion.log("operateLaunchableInfo is null");
            finish();
            return;
        }
        View view = replaceView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Only mode 0 adds a fragment; any other mode leaves the container visible but empty,
            // with the search button untouched.
            if (iconMatchMode == 0) {
                AppIconSelectorFromIconPackFragment.Companion fromIconPackFragment = AppIconSelectorFromIconPackFragment.Companion;
                Dockable dockable2 = dockable;
                if (dockable2 != null) {
                    AppIconSelectorFromIconPackFragment appIconSelectorFromIconPackFragment = fromIconPackFragment.newInstance(dockable2);
                    // The fragment replaces whatever is in the container, so it is the only
                    // fragment shown there.
                    FragmentUtils.replace(getSupportFragmentManager(), Ids.replace, appIconSelectorFromIconPackFragment);
                    ImageButton ibRight = getImageButton(Ids.ibRight);
                    Intrinsics.checkExpressionValueIsNotNull(ibRight, "getImageButton(R.id.ibRight)");
                    ibRight.setVisibility(View.VISIBLE);
                    getImageButton(Ids.ibRight).setImageResource(Drawables.ic_search);
                    ImageButton ibRight2 = getImageButton(Ids.ibRight);
                    Intrinsics.checkExpressionValueIsNotNull(ibRight2, "getImageButton(R.id.ibRight)");
                    // The search icon contrasts with the theme.
                    ibRight2.setImageTintList(ColorUtils.toColorStateList(ThemeConfig.isDarkTheme() ? Color.WHITE : Color.BLACK));
                    // Tapping the search button asks this fragment to show its search bar.
                    getImageButton(Ids.ibRight).setOnClickListener(new FragmentClickListener(appIconSelectorFromIconPackFragment));
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            return;
        }
        // Reached when replaceView was never set because onBeforeInit did not run first; it throws
        // rather than continuing.
        Intrinsics.throwUninitializedPropertyAccessException("replace");
        throw null;
    }
}
