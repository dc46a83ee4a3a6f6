/*
 * Extends the base adapter with typed view holders. QuickViewHolder adds typed view lookups, and
 * its empty header and footer subclasses tag those rows by type. getViewHolderAt maps an adapter
 * position to the holder that is currently bound there.
 */
package com.normevia.withu.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kit.widget.imageview.circleimageview.CircleImageView;

import java.util.List;

public abstract class QuickAdapter<T, H, F, K extends QuickAdapter.QuickViewHolder> extends BasicQuickAdapter<T, K> {

    public QuickAdapter(final int layoutResId) {
        super(layoutResId);
    }

    public QuickAdapter(@Nullable final List<T> data) {
        super(-1, data);
    }

    protected static class HeaderViewHolder extends QuickViewHolder {

        public HeaderViewHolder(final android.view.View view) {
            super(view);
        }
    }

    protected static class FooterViewHolder extends QuickViewHolder {

        public FooterViewHolder(final android.view.View view) {
            super(view);
        }
    }

    public BaseViewHolder getViewHolderAt(final int position) {

        // Returns null when no RecyclerView is attached, when nothing is laid out at that
        // position, or when the holder found is not a BaseViewHolder.
        final RecyclerView recyclerView = getRecyclerViewOrNull();
        if (recyclerView == null) {
            return null;
        }

        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof BaseViewHolder) {
            return (BaseViewHolder) viewHolder;
        } else {
            return null;
        }
    }


    public static class QuickViewHolder extends BaseViewHolder {

        public QuickViewHolder(final android.view.View view) {
            super(view);
        }

        public CircleImageView getCircleImage(@IdRes final int viewId) {
            // The cast to CircleImageView is unchecked, so an id that points at another view type
            // fails where the result is used.
            return getView(viewId);
        }

        public ImageView getImage(@IdRes final int viewId) {
            // Unlike the other lookups, this one yields null for a missing view, and any
            // IllegalStateException is also turned into null.
            try {
                return getViewOrNull(viewId);
            } catch (IllegalStateException exception) {
                return null;
            }
        }

        public TextView getTextView(@IdRes final int viewId) {
            return getView(viewId);
        }
    }
}
