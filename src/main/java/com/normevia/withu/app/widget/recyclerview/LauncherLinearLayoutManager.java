package com.normevia.withu.app.widget.recyclerview;

import android.content.Context;

import androidx.annotation.Nullable;

import com.normevia.withu.app.recyclerviewlayoutmanager.BaseLinearLayoutManager;

/**
 * Linear layout manager of the launcher's lists (the docker row, the group editor's bottom strip,
 * the alphabetical app list): a {@link BaseLinearLayoutManager}.
 */
public class LauncherLinearLayoutManager extends BaseLinearLayoutManager {

    public LauncherLinearLayoutManager(@Nullable Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
