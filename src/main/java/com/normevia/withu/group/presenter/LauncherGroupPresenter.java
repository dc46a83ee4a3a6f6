package com.normevia.withu.group.presenter;

import com.normevia.withu.app.mvpbase.BasePresenter;

/**
 * The presenter of an opened group's panel (LauncherGroupFragment). The panel loads and saves its group itself,
 * so the presenter only holds the panel between attach and detach.
 */
public class LauncherGroupPresenter extends BasePresenter<Object> {
}
