/*
 * Base activity that creates its presenter in onCreate, after the superclass step, attaches itself
 * as view V, and detaches the presenter in onDestroy. The cast to V is unchecked, so each subclass
 * must actually implement V.
 */
package com.normevia.withu.app.mvpbase;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MVPBaseActivity<V, P extends com.normevia.withu.app.mvpbase.BasePresenter<V>> extends com.normevia.withu.app.ui.SimpleActivity implements ContextProvider {

    @NotNull
    protected abstract P createPresenter();

    private P presenter;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (presenter = createPresenter()).attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
