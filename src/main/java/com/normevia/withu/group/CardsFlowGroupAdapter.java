/*
 * A GroupAdapter that uses the card-flow item layout, puts 40 dp between items and enables stable
 * ids. The bind and range-change overrides just pass through to GroupAdapter.
 */
package com.normevia.withu.group;

import base.core.res.Layouts;
import lib.kit.utils.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CardsFlowGroupAdapter extends GroupAdapter {
    public CardsFlowGroupAdapter() {
        super(Layouts.cardflow_group_item);
        // initConfig runs here, before any RecyclerView can attach, because RecyclerView throws if
        // stable ids are changed while an observer is registered.
        initConfig();
    }

    @Override
    public int getItemSpacing() {
        // 40 dp between cards, converted to pixels for the screen density.
        return DensityUtils.dpToPx(40);
    }

    @Override
    public void initConfig() {
        super.initConfig();
        setHasStableIds(true);
    }


    @Override
    public void onBindViewHolder(@Nullable GroupAdapter.TheViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@Nullable GroupAdapter.TheViewHolder holder, int position, @NotNull List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
    }

}
