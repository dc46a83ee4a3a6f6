package com.normevia.withu.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.normevia.withu.app.adapter.QuickAdapter;
import com.normevia.withu.launcher.bean.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import app.launcher.AppSettings;
import lib.core.utils.bitmap.BitmapUtils;
import lib.kit.utils.DensityUtils;
import lib.kit.utils.FileUtils;
import lib.launcher.data.config.point.CenterPoints;

/**
 * A list of app groups: each group's name with its icon above it; a tap opens the group's panel. Items are
 * diffed with {@link GroupInfoDiffCallback} and spaced {@link #getItemSpacing()} apart.
 */
public class GroupAdapter extends QuickAdapter<GroupInfo, Object, Object, GroupAdapter.TheViewHolder> implements OnItemClickListener {

    /** Size of a group's icon. */
    private static final int ICON_SIZE_DP = 48;

    protected GroupAdapter(int layoutResId) {
        super(layoutResId);
        initConfig();
        setOnItemClickListener(this);
    }

    /**
     * Sets the adapter up; runs in the constructor, before the adapter is attached to a list. Subclasses add their
     * settings (stable ids must be set here, since they can't change once the adapter is attached).
     */
    public void initConfig() {
        setDiffCallback(new GroupInfoDiffCallback());
    }

    /**
     * The space in px between two items; none by default.
     */
    public int getItemSpacing() {
        return 0;
    }

    /**
     * The two parts of a group list: [0] the groups shown (visible), [1] the hidden ones, each in the given order.
     */
    @NonNull
    public static List<Object> transform(@NonNull List<GroupInfo> groups) {
        List<GroupInfo> shown = new ArrayList<>();
        List<GroupInfo> hidden = new ArrayList<>();
        for (GroupInfo group : groups) {
            if (group == null) {
                continue;
            }
            (group.isVisible ? shown : hidden).add(group);
        }
        List<Object> result = new ArrayList<>(2);
        result.add(shown);
        result.add(hidden);
        return result;
    }

    @Override
    protected void convert(@NonNull TheViewHolder helper, @Nullable GroupInfo item) {
        if (item == null) {
            return;
        }
        TextView label = helper.getViewOrNull(android.R.id.text1);
        if (label == null) {
            return;
        }
        label.setText(AppSettings.getInstance().isShowAppName() ? item.groupName : null);
        Drawable icon = null;
        String path = FileUtils.isValidFile(item.replaceIconPath) ? item.replaceIconPath : item.iconPath;
        Bitmap bitmap = BitmapUtils.decodeFile(path, false);
        if (bitmap != null) {
            icon = new BitmapDrawable(label.getResources(), bitmap);
            int size = DensityUtils.dpToPx(ICON_SIZE_DP);
            icon.setBounds(0, 0, size, size);
        }
        label.setCompoundDrawables(null, icon, null, null);
    }

    /**
     * Puts half the item spacing on each side of the item, so neighbours are {@link #getItemSpacing()} apart.
     */
    @Override
    public void onBindViewHolder(@NonNull TheViewHolder holder, int position) {
        int half = getItemSpacing() / 2;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(half, half, half, half);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull TheViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * The group's id (its name's hash while it has none), so ids stay with groups when stable ids are on.
     */
    @Override
    public long getItemId(int position) {
        GroupInfo group = getItemOrNull(position - getHeaderLayoutCount());
        if (group == null) {
            return super.getItemId(position);
        }
        return group.id != 0L ? group.id : (group.groupName == null ? 0 : group.groupName.hashCode());
    }

    /**
     * A tap opens the group's panel, growing from the tapped item.
     */
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        GroupInfo group = getItemOrNull(position);
        if (group != null) {
            openGroup(view.getContext(), group, view);
        }
    }

    /**
     * Whether the dragged group (from dragOrigin) can be dropped at toPosition: both must be groups of this list.
     */
    public boolean canDropItem(@NonNull TheViewHolder holder, int targetPosition, int dragOrigin, int toPosition) {
        int count = getData().size();
        return dragOrigin >= 0 && dragOrigin < count && toPosition >= 0 && toPosition < count;
    }

    /**
     * The groups from positionStart (data position) on, itemCount of them, changed: they are bound again.
     */
    public void onItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart + getHeaderLayoutCount(), itemCount);
    }

    /**
     * Opens the group's panel ({@link LauncherGroupFragment}) over the activity, growing from the centre of the
     * anchor view (a tapped group) when there is one. False without an activity to open it in.
     */
    public static boolean openGroup(@Nullable Context context, @NonNull GroupInfo groupInfo, @Nullable View anchor) {
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            location[0] += anchor.getWidth() / 2;
            location[1] += anchor.getHeight() / 2;
            CenterPoints.setMenuPanelHomeCenterPoint(location);
        }
        LauncherGroupFragment fragment = LauncherGroupFragment.Companion.newInstance(groupInfo).setWithAnimation(true);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, LauncherGroupFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        return true;
    }

    /**
     * A group's item.
     */
    public static class TheViewHolder extends QuickAdapter.QuickViewHolder {
        public TheViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
