/*
 * Shows Layouts.fragment_test with a presenter that is created once per fragment instance.
 * clearViewCache empties the optional view cache, and onDestroyView calls it after the base view
 * teardown has run.
 */
package com.normevia.assistant.test.fragment;

import com.normevia.withu.app.mvpbase.ContextProvider;
import com.normevia.withu.app.mvpbase.MVPBaseFragment;

import lib.assistant.res.Layouts;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class TestFragment extends MVPBaseFragment<Object, TestFragmentPresenter> implements
        ContextProvider {

    private HashMap cache;

    @NotNull
    private TestFragmentPresenter presenter = new TestFragmentPresenter();

    @Override
    @NotNull
    protected TestFragmentPresenter createPresenter() {
        // Returns the same field instance on every call instead of making a new one.
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.fragment_test;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.cache;
        // cache starts out null and nothing here creates it, so a null cache is skipped.
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
