package com.normevia.assistant.app.recyclerview;

import android.content.Context;

import androidx.annotation.Nullable;

import com.normevia.withu.app.recyclerviewlayoutmanager.BaseLinearLayoutManager;

/**
 * Vertical list layout manager of the assistant's screens (the idea list): a
 * {@link BaseLinearLayoutManager} running top to bottom.
 */
public class AppLinearLayoutManager extends BaseLinearLayoutManager {

    public AppLinearLayoutManager(@Nullable Context context) {
        super(context);
    }
}
