package com.normevia.withu.docker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

/**
 * Tells the docker's adapter whether two dockables are the same item (same kind, same identification) and
 * whether it shows the same for them (label, icon and its version, notification count).
 */
public final class DockableDiffCallback extends DiffUtil.ItemCallback<Dockable> {
    @Override
    public boolean areItemsTheSame(@NonNull Dockable oldItem, @NonNull Dockable newItem) {
        return oldItem.getType() == newItem.getType()
                && Objects.equals(oldItem.getIdentification(), newItem.getIdentification());
    }

    @Override
    public boolean areContentsTheSame(@NonNull Dockable oldItem, @NonNull Dockable newItem) {
        return Objects.equals(oldItem.getLabel(), newItem.getLabel())
                && Objects.equals(oldItem.getIconPath(), newItem.getIconPath())
                && oldItem.getIconVersion() == newItem.getIconVersion()
                && oldItem.getNotifyCount() == newItem.getNotifyCount();
    }
}
