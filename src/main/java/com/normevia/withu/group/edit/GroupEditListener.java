/*
 * A single-method callback that receives a GroupInfo, declared non-null, for an edited group.
 */
package com.normevia.withu.group.edit;

import com.normevia.withu.launcher.bean.GroupInfo;

import org.jetbrains.annotations.NotNull;

public interface GroupEditListener {

    void onGroupEdited(@NotNull GroupInfo groupInfo);
}
