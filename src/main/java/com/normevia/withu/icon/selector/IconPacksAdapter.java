/*
 * Lists icon packs, showing each pack's icon and label. A check mark appears only on the row whose
 * adapter position equals selectedPosition.
 */
package com.normevia.withu.icon.selector;

import android.view.View;

import com.normevia.withu.app.adapter.QuickAdapter;

import base.core.res.Ids;
import base.core.res.Layouts;
import base.launcher.core.iconpack.IconPack;

/**
 * 图标包列表适配器.
 *
 */

public class IconPacksAdapter extends QuickAdapter<IconPack, Object, Object, QuickAdapter.QuickViewHolder> {
    /**
     * The first row is the selected one until setSelectedPosition is called.
     */
    int selectedPosition = 0;

    public IconPacksAdapter() {
        super(Layouts.item_icon_packs);
    }

    @Override
    protected void convert(QuickViewHolder helper, IconPack item) {
        // A null item returns early, so the holder keeps whatever it last showed.
        if (item == null) return;
        helper.getImage(Ids.picture).setImageDrawable(item.icon);
        helper.getTextView(Ids.tvTitle).setText(item.label);
        View check = helper.getView(Ids.check);
        // Position is compared at bind time. setSelectedPosition does not refresh any rows, so
        // after moving the selection from 0 to 2 both rows show their old marks until they are
        // rebound.
        if (helper.getAdapterPosition() == selectedPosition) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
