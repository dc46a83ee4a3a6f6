/*
 * A stateless shared click listener whose every click asks AppMaster to restart the app.
 */
package com.normevia.withu.app.ui;

import android.view.View;

import com.kit.app.core.AppMaster;

final class RestartClickListener implements View.OnClickListener {
    public static final RestartClickListener INSTANCE = new RestartClickListener();

    @Override
    public final void onClick(View view) {
        AppMaster.getInstance().restartApp();
    }

    RestartClickListener(){
    }
}
