/*
 * Tells DiffUtil how to compare two GroupInfo lists. Groups are matched by name, and matched
 * groups are then compared field by field to decide whether a row needs rebinding.
 */
package com.normevia.withu.group;

import androidx.recyclerview.widget.DiffUtil;

import com.normevia.withu.launcher.bean.GroupInfo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GroupInfoDiffCallback extends DiffUtil.ItemCallback<GroupInfo> {
    @Override
    public boolean areItemsTheSame(@NotNull GroupInfo oldItem, @NotNull GroupInfo newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        // Identity is the group name alone, compared null-safely. A renamed group is therefore
        // seen as one removed item plus one inserted item, and two groups with the same name count
        // as the same item.
        return Intrinsics.areEqual(oldItem.groupName, newItem.groupName);
    }

    @Override
    public boolean areContentsTheSame(@NotNull GroupInfo oldItem, @NotNull GroupInfo newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        // If the names match but any listed field differs, the row is reported as changed and
        // rebinds; for example, only iconVersion going from 1 to 2 is enough. Fields not listed
        // here never trigger a rebind.
        return Intrinsics.areEqual(oldItem.groupName, newItem.groupName) &&
                oldItem.groupIndex == newItem.groupIndex &&
                oldItem.isVisible == newItem.isVisible &&
                oldItem.isLock == newItem.isLock &&
                Intrinsics.areEqual(oldItem.password, newItem.password) &&
                oldItem.getGroupStyle() == newItem.getGroupStyle() &&
                oldItem.groupBackgroundColor == newItem.groupBackgroundColor &&
                oldItem.iconVersion == newItem.iconVersion;
    }
}
