/*
 * Presenter for TestFragment; it adds no behaviour to BasePresenter.
 */
package com.normevia.assistant.test.fragment;

import com.normevia.withu.app.mvpbase.BasePresenter;

public final class TestFragmentPresenter extends BasePresenter<Object> {
}
