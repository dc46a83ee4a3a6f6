/*
 * Presenter for TestActivity; it adds no behaviour to BasePresenter.
 */
package com.normevia.assistant.test.activity;

import com.normevia.withu.app.mvpbase.BasePresenter;

public final class TestActivityPresenter extends BasePresenter<Object> {
}
