package com.normevia.withu.docker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * The home screen's docker row: each item is {@link #getItemWidthNum()} px wide and as tall as the row.
 */
public class HomeDockableAdapter extends DockableAdapter {

    /**
     * Width of each item in px; 0 leaves the layout's own width.
     */
    private int itemWidthNum;

    public int getItemWidthNum() {
        return itemWidthNum;
    }

    /**
     * Sets the items' width; set it before the adapter is attached, as created items keep theirs.
     */
    public void setItemWidthNum(int itemWidthNum) {
        this.itemWidthNum = itemWidthNum;
    }

    @Override
    protected void onItemViewHolderCreated(@NonNull QuickViewHolder viewHolder, int viewType) {
        super.onItemViewHolderCreated(viewHolder, viewType);
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        if (params != null) {
            if (itemWidthNum > 0) {
                params.width = itemWidthNum;
            }
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * The icon takes part of the item's width (the row's height may not be known yet when it is bound).
     */
    @Override
    protected int getIconSize(@NonNull View itemView) {
        return itemWidthNum > 0 ? (int) (itemWidthNum * ICON_RATIO) : super.getIconSize(itemView);
    }
}
