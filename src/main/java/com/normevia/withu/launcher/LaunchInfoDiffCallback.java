package com.normevia.withu.launcher;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.normevia.withu.launcher.bean.LaunchableInfo;

import java.util.Objects;

/**
 * Tells an app list's adapter whether two apps are the same item (same identification: package, activity and
 * user) and whether it shows the same for them (name, icon and its version, group, place, notification count).
 */
public final class LaunchInfoDiffCallback extends DiffUtil.ItemCallback<LaunchableInfo> {
    @Override
    public boolean areItemsTheSame(@NonNull LaunchableInfo oldItem, @NonNull LaunchableInfo newItem) {
        return Objects.equals(oldItem.getIdentification(), newItem.getIdentification());
    }

    @Override
    public boolean areContentsTheSame(@NonNull LaunchableInfo oldItem, @NonNull LaunchableInfo newItem) {
        return Objects.equals(oldItem.getName(), newItem.getName())
                && Objects.equals(oldItem.getReplaceName(), newItem.getReplaceName())
                && Objects.equals(oldItem.getEffectiveIconPath(), newItem.getEffectiveIconPath())
                && oldItem.getIconVersion() == newItem.getIconVersion()
                && Objects.equals(oldItem.getGroupName(), newItem.getGroupName())
                && oldItem.getIndex() == newItem.getIndex()
                && oldItem.getNotifyCount() == newItem.getNotifyCount();
    }
}
