/*
 * Shows launchable items in a RecyclerView using the group home item layout. Binding, clicks, long
 * clicks and fragment creation are all handed to LauncherActions.LauncherActionsUtil, with this
 * adapter passed in as the LauncherActions host. The helper then reads the recycler view, context
 * and data list back through getHostRecyclerView, getHostContext and getLaunchables. The
 * constructor registers the adapter as its own click and long-click listener. Item width is
 * written into layout params only when a holder is created, so setItemWidth has to be called
 * before holders exist to affect them.
 */
package com.normevia.withu.group;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.kit.app.theme.config.ThemeConfig;
import com.normevia.withu.app.adapter.QuickAdapter;
import com.normevia.withu.launcher.LauncherActions;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.quickapp.QuickAppFragment;

import lib.common.drawable.DrawableBuilder;
import base.core.res.Colors;
import base.core.res.Dimens;
import base.core.res.Drawables;
import base.core.res.Ids;
import base.core.res.Layouts;
import lib.kit.utils.DensityUtils;
import lib.kit.utils.ResWrapper;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApplicationDisplayWindowAdapter extends QuickAdapter<LaunchableInfo, Object, Object, ApplicationDisplayWindowAdapter.TheViewHolder> implements LauncherActions, OnItemClickListener, OnItemLongClickListener {

    /**
     * Items fill the parent's width until setItemWidth is called.
     */
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public ApplicationDisplayWindowAdapter() {
        super(Layouts.group_home_item);
        Intrinsics.checkExpressionValueIsNotNull(ResWrapper.getDrawable(Drawables.trans_1px), "ResWrapper.getDrawable(R.drawable.trans_1px)");
        initListeners();
    }

    @Override
    public int getItemSize() {
        // Item size is a fixed 80 dp, converted to pixels for the current screen density.
        return DensityUtils.dpToPx(80);
    }

    @Override
    protected void convert(@NotNull TheViewHolder helper, @Nullable LaunchableInfo item) {
        Intrinsics.checkParameterIsNotNull(helper, "helper");
        // The label is made visible on every bind before the shared helper binds the item,
        // whatever state a recycled holder was left in.
        helper.setVisible(android.R.id.text1, true);
        bindLaunchableItem(helper, item);
    }

    public void bindLaunchableItem(@Nullable QuickViewHolder helper, @Nullable LaunchableInfo item) {
        // The adapter passes itself as host, so the helper reaches back into this adapter through
        // the LauncherActions methods below.
        LauncherActions.LauncherActionsUtil.bindLaunchableItem(this, helper, item);
    }

    public final void initListeners() {
        // Registering itself means taps and long presses arrive in onItemClick and
        // onItemLongClick, which forward them to the shared helper.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void onBindViewHolder(@Nullable TheViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@Nullable TheViewHolder holder, int position, @NotNull List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        super.onBindViewHolder(holder, position, payloads);
    }

    @NotNull
    @Override
    public TheViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        TheViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        // Width is only applied when the holder, its item view and its layout params all exist; a
        // view without layout params keeps its inflated size.
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                if (lp != null) {
                    // With the default MATCH_PARENT each item fills the parent's width; after
                    // setItemWidth(200) every holder created from then on is 200 px wide.
                    lp.width = itemWidth;
                }
            }
        }

        View appNotify = viewHolder.getViewOrNull(Ids.appNotify);
        if (appNotify != null) {
            ViewGroup.LayoutParams lp = appNotify.getLayoutParams();
            if (lp != null) {
                // The notification view's width is a tenth of getItemHeight, with the fraction
                // truncated by the cast; an item height of 240 px gives 24.
                lp.width = (int) (getItemHeight() * 0.1);
            }
        }

        // The same view is looked up again and given the same tenth as its height, so it ends up
        // square.
        View appNotify2 = viewHolder.getViewOrNull(Ids.appNotify);
        if (appNotify2 != null) {
            ViewGroup.LayoutParams lp = appNotify2.getLayoutParams();
            if (lp != null) {
                lp.height = (int) (getItemHeight() * 0.1);
            }
        }

        Intrinsics.checkExpressionValueIsNotNull(viewHolder, "viewHolder");
        return viewHolder;
    }

    /**
     * This affects only view holders created after the call. Pass ViewGroup.LayoutParams.MATCH_PARENT to fill the parent.
     */
    public final void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * A holder with a rounded, transparent background that shows a colour only when pressed.
     * setDragStateFlags stores the flags and getDragStateFlags returns them.
     */
    public static final class TheViewHolder extends QuickAdapter.QuickViewHolder implements com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder {

        /**
         * Stays 0 until the drag library sets flags on this holder.
         */
        private int dragStateFlags;

        public TheViewHolder(@NotNull View itemView) {
            super(itemView);
            DrawableBuilder t = DrawableBuilder.builder();
            // Dark mode is read once, when the holder is built, so holders that already exist keep
            // their background after a theme change.
            t.nightMode(ThemeConfig.isDarkTheme());
            t.strokeWidth(0);
            t.cornerRadiusRes(Dimens.round_corner_radius);
            // Only the pressed state is tinted.
            t.backgroundColor(Color.TRANSPARENT);
            t.pressedColorRes(Colors.app_bg_trans_1_select);
            itemView.setBackground(t.build(true));
        }

        @Override
        public int getDragStateFlags() {
            return dragStateFlags;
        }

        @Override
        public void setDragStateFlags(int flags) {
            this.dragStateFlags = flags;
        }

        @Override
        public com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState getDragState() {
            com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState state = new com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState();
            // Each call builds a new state object from the stored flags, so changing the returned
            // object does not alter this holder.
            state.setFlags(dragStateFlags);
            return state;
        }
    }

    @Override
    @Nullable
    public RecyclerView getHostRecyclerView() {
        // The host accessors below are how LauncherActionsUtil reaches this adapter's recycler
        // view, which may be null, and its context.
        return getRecyclerViewOrNull();
    }

    @Override
    @Nullable
    public Context getHostContext() {
        return super.getContext();
    }

    @Override
    @NotNull
    public List<LaunchableInfo> getLaunchables() {
        return getData();
    }

    @Override
    public void onItemClick(@NotNull BaseQuickAdapter<?, ?> adapter, @NotNull View view, int position) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Clicks go to the shared helper together with this adapter as host.
        LauncherActions.LauncherActionsUtil.onItemClick(this, adapter, view, position);
    }

    @Override
    public boolean onLaunchableClick(boolean isLongClick, int position, @Nullable LaunchableInfo item) {
        return LauncherActions.LauncherActionsUtil.onLaunchableClick(this, isLongClick, position, item);
    }

    @NotNull
    @Override
    public QuickAppFragment createFragment(@NotNull LaunchableInfo launchableInfo) {
        Intrinsics.checkParameterIsNotNull(launchableInfo, "launchableInfo");
        return LauncherActions.LauncherActionsUtil.createFragment(this, launchableInfo);
    }

    @Override
    public boolean onItemLongClick(@NotNull BaseQuickAdapter<?, ?> adapter, @NotNull View view, int position) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The helper's result is returned as-is and tells the click framework whether the long
        // press was consumed.
        return LauncherActions.LauncherActionsUtil.onItemLongClick(this, adapter, view, position);
    }

    @Override
    public int getColumnCount() {
        // The column count is taken from getDefItemCount rather than being a fixed number.
        return getDefItemCount();
    }
}
