/*
 * A fragment base that makes transitions instant while the selected launcher layout item has a row
 * span of zero. Otherwise it reads the transition length from the "res_config" shared preferences,
 * defaulting to 400 ms. It keeps its own view cache, which it clears when the view is destroyed.
 */
package com.normevia.withu.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import common.launcher.config.layout.LauncherConfig;
import app.launcher.LayoutItem;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public abstract class SimpleFragment extends BasicFragment {


    @Override
    public int getAnimDuration() {
        // A row span of zero gives a 0 ms transition, whatever the stored preference says.
        LayoutItem item = LauncherConfig.config.getSelectedItem();
        if (item != null && item.getRowSpan() == 0) {
            return 0;
        }
        Context context = getContext();
        SharedPreferences preferences = null;
        if (context != null) {
            preferences = context.getSharedPreferences("res_config", Context.MODE_PRIVATE);
        }
        // With no context, or no stored key, the result is 400; a stored value of 250 gives 250.
        return preferences != null ? preferences.getInt("animDurationTransitionFragment", 400) : 400;
    }

    /**
     * A separate field from BasicFragment's private viewCache; only this one is cleared by the
     * override below.
     */
    private HashMap viewCache;

    /**
     * This replaces the parent's clearing rather than extending it, and only this class's own
     * viewCache is cleared.
     */
    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super.onDestroyView already calls this class's clearViewCache through dynamic dispatch,
        // so the cache is cleared twice; clearing a null or empty cache does nothing.
        clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
