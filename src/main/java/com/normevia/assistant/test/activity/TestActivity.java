/*
 * Builds a test screen from Layouts.activity_test, colors its app bar with the theme's primary
 * color and sets the title text to "TEST". onBeforeInit looks up two WithTitleTextView rows, the
 * title text and the app bar, and stores them in public fields. It then wires clicks: back
 * finishes the activity, the first row calls an empty handler, and the second row shows a toast.
 * The fields are null until onBeforeInit has run, despite their NotNull annotations.
 */
package com.normevia.assistant.test.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kit.app.theme.color.ThemeColors;
import com.kit.widget.textview.WithTitleTextView;
import com.normevia.withu.app.mvpbase.ContextProvider;
import com.normevia.withu.app.mvpbase.MVPBaseActivity;

import lib.assistant.res.Ids;
import lib.assistant.res.Layouts;
import lib.kit.utils.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TestActivity extends MVPBaseActivity<Object, TestActivityPresenter>
        implements ContextProvider {

    @Override
    @NotNull
    protected TestActivityPresenter createPresenter() {
        // Returns a new presenter on each call; TestActivityPresenter adds nothing to
        // BasePresenter.
        return new TestActivityPresenter();
    }

    /**
     * Assigned in onBeforeInit from Ids.wttv0, the same view whose click runs onFirstTitleClick.
     */
    @NotNull
    public WithTitleTextView firstTitleView;

    @NotNull
    public WithTitleTextView secondTitleView;

    @NotNull
    public TextView titleText;

    @NotNull
    public View appBarLayout;

    /**
     * Empty handler, so tapping the wttv0 row has no visible effect.
     */
    public final void onFirstTitleClick() {
    }

    public final void onSecondTitleClick() {
        // Shows a fixed toast text when the wttv1 row is tapped.
        ToastUtils.show("wttv1 OnClick");
    }

    @Override
    @Nullable
    public Context getContext() {
        // Returns the activity itself as the context that ContextProvider callers receive.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_test;
    }

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        // Each lookup is null-checked before the cast, so a layout missing one of these ids fails
        // here with a message naming that id.
        View findViewById = findViewById(Ids.wttv0);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.wttv0)");
        firstTitleView = (WithTitleTextView) findViewById;
        findViewById = findViewById(Ids.wttv1);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.wttv1)");
        secondTitleView = (WithTitleTextView) findViewById;
        findViewById = findViewById(Ids.titleView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.titleView)");
        titleText = (TextView) findViewById;
        findViewById = findViewById(Ids.appBarLayout);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.appBarLayout)");
        appBarLayout = findViewById;
        findViewById(Ids.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TestActivity.this.finish();
            }
        });
        // wttv0 is looked up again rather than read from firstTitleView; both refer to the same
        // view.
        findViewById(Ids.wttv0).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TestActivity.this.onFirstTitleClick();
            }
        });
        findViewById(Ids.wttv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TestActivity.this.onSecondTitleClick();
            }
        });
        // appBarLayout and titleText were assigned from checked lookups above, so the guards below
        // pass in normal flow.
        int backgroundColor = ThemeColors.getPrimaryColor();
        View view = appBarLayout;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appBarLayout");
            throw null;
        }
        view.setBackgroundColor(backgroundColor);
        TextView textView = titleText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
        // The title is a fixed literal, not a string resource.
        textView.setText("TEST");
    }
}
