package com.normevia.withu.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.kit.app.core.AppMaster;
import com.normevia.withu.app.adapter.QuickAdapter;
import com.normevia.withu.launcher.bean.LaunchableInfo;

import java.util.List;

import base.core.res.Layouts;
import lib.kit.utils.ScreenUtils;

/**
 * The apps of a group in a grid of square cells across the screen's width: each app's icon, name and badge; a
 * tap starts the app, a long press opens its quick panel.
 */
public class LaunchInfoAdapter extends QuickAdapter<LaunchableInfo, Object, Object, QuickAdapter.QuickViewHolder>
        implements LauncherActions, OnItemClickListener, OnItemLongClickListener {

    private final int columnCount;

    /**
     * @param columnCount the grid's columns (at least 1)
     */
    public LaunchInfoAdapter(int columnCount) {
        super(Layouts.group_home_item);
        this.columnCount = Math.max(1, columnCount);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    protected void convert(@NonNull QuickViewHolder helper, @Nullable LaunchableInfo item) {
        bindViewHolder(helper, item);
    }

    /**
     * A change with a payload (an app's notification count) binds the item again.
     */
    @Override
    protected void convert(@NonNull QuickViewHolder helper, @Nullable LaunchableInfo item, @NonNull List<?> payloads) {
        bindViewHolder(helper, item);
    }

    /**
     * Every cell is as tall as it is wide.
     */
    @Override
    protected void onItemViewHolderCreated(@NonNull QuickViewHolder viewHolder, int viewType) {
        super.onItemViewHolderCreated(viewHolder, viewType);
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        if (params != null) {
            params.height = getItemSize();
        }
    }

    /**
     * One column's width: the screen's width shared by the columns.
     */
    @Override
    public int getItemSize() {
        return ScreenUtils.getScreenWidth(AppMaster.getInstance().getContext()) / columnCount;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Nullable
    @Override
    public RecyclerView getHostRecyclerView() {
        return getRecyclerViewOrNull();
    }

    @Nullable
    @Override
    public Context getHostContext() {
        RecyclerView recyclerView = getRecyclerViewOrNull();
        return recyclerView == null ? null : recyclerView.getContext();
    }

    @NonNull
    @Override
    public List<LaunchableInfo> getLaunchables() {
        return getData();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        LauncherActionsUtil.onItemClick(this, adapter, view, position);
    }

    @Override
    public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        return LauncherActionsUtil.onItemLongClick(this, adapter, view, position);
    }
}
