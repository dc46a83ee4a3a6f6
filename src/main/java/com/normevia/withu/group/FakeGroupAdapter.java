/*
 * A GroupAdapter with no item layout (resource 0) whose item click does nothing and which refuses
 * every drop. Its constructor is protected, so only subclasses or code in this package can create
 * it.
 */
package com.normevia.withu.group;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class FakeGroupAdapter extends GroupAdapter {
    @Override
    public void onItemClick(@NotNull BaseQuickAdapter<?, ?> adapter, @NotNull View view, int position) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        Intrinsics.checkParameterIsNotNull(view, "view");
    }

    @Override
    public boolean canDropItem(@NotNull TheViewHolder holder, int targetPosition, int dragOrigin, int toPosition) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Every drag target is refused, whatever the positions, so no item can be dropped
        // anywhere.
        return false;
    }

    protected FakeGroupAdapter() {
        super(0);
    }
}
