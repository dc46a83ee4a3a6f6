package com.normevia.withu.docker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.normevia.withu.app.adapter.QuickAdapter;
import com.normevia.withu.group.GroupAdapter;
import com.normevia.withu.launcher.LaunchInfoHelper;
import com.normevia.withu.launcher.LauncherActions;
import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.launcher.bean.LaunchableInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.launcher.AppSettings;
import base.core.res.Ids;
import base.core.res.Layouts;
import lib.core.utils.bitmap.BitmapUtils;

/**
 * The docker's items (apps, groups, shortcuts): each item's icon with its name under it (when names are shown)
 * and its notification badge. A tap starts an app or opens a group's panel.
 */
public class DockableAdapter extends QuickAdapter<Dockable, Object, Object, QuickAdapter.QuickViewHolder> implements OnItemClickListener {

    /** Part of the item the icon takes. */
    static final float ICON_RATIO = 0.6f;

    public DockableAdapter() {
        super(Layouts.group_home_item);
        setOnItemClickListener(this);
    }

    /**
     * The two parts of a docker list: [0] a new list of the dockables in the given order (null items left out), [1]
     * a map from the position in [0] of each app whose notification count changed to its new count (its badge's
     * payload). The apps' counts are brought up to date on the way.
     */
    @NonNull
    public static List<Object> transformDockables(@NonNull List<Dockable> dockables) {
        List<Dockable> items = new ArrayList<>();
        Map<Integer, Integer> notifyCounts = new LinkedHashMap<>();
        for (Dockable dockable : dockables) {
            if (dockable == null) {
                continue;
            }
            LaunchableInfo app = dockable.getLaunchableInfo();
            if (app != null && LaunchInfoHelper.updateNotifyCount(app)) {
                notifyCounts.put(items.size(), app.getNotifyCount());
            }
            items.add(dockable);
        }
        List<Object> result = new ArrayList<>(2);
        result.add(items);
        result.add(notifyCounts);
        return result;
    }

    /**
     * The size in px of an item's icon: part of the item's height.
     */
    protected int getIconSize(@NonNull View itemView) {
        int height = itemView.getLayoutParams() != null && itemView.getLayoutParams().height > 0
                ? itemView.getLayoutParams().height : itemView.getHeight();
        return (int) (Math.max(height, 0) * ICON_RATIO);
    }

    @Override
    protected void convert(@NonNull QuickViewHolder helper, @Nullable Dockable item) {
        if (item == null) {
            return;
        }
        TextView label = helper.getViewOrNull(android.R.id.text1);
        if (label != null) {
            label.setText(AppSettings.getInstance().isShowAppName() ? item.getLabel() : null);
            Drawable icon = iconOf(item, label);
            if (icon != null) {
                int size = getIconSize(helper.itemView);
                icon.setBounds(0, 0, size, size);
            }
            label.setCompoundDrawables(null, icon, null, null);
        }
        View badge = helper.getViewOrNull(Ids.appNotify);
        if (badge != null) {
            boolean show = AppSettings.getInstance().isShowAppNotify() && item.getNotifyCount() > 0;
            badge.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A change with a payload (a notification count) binds the item again.
     */
    @Override
    protected void convert(@NonNull QuickViewHolder helper, @Nullable Dockable item, @NonNull List<?> payloads) {
        convert(helper, item);
    }

    @Nullable
    private static Drawable iconOf(@NonNull Dockable item, @NonNull View view) {
        LaunchableInfo app = item.getLaunchableInfo();
        if (app != null) {
            return LaunchInfoHelper.loadIcon(app);
        }
        Bitmap bitmap = BitmapUtils.decodeFile(item.getIconPath(), false);
        return bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap);
    }

    /**
     * A tap starts the app or opens the group's panel (growing from the tapped item).
     */
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        Dockable item = getItemOrNull(position);
        if (item == null) {
            return;
        }
        LaunchableInfo app = item.getLaunchableInfo();
        GroupInfo group = item.getGroupInfo();
        if (app != null) {
            LauncherActions.LauncherActionsUtil.launch(view.getContext(), app);
        } else if (group != null) {
            GroupAdapter.openGroup(view.getContext(), group, view);
        }
    }
}
