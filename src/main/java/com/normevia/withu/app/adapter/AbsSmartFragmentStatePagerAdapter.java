/*
 * Extends the fragment state pager adapter so that it also remembers each live page fragment by
 * position. An entry is added when a page is instantiated and removed when it is destroyed, and
 * subclasses read the protected map.
 */
package com.normevia.withu.app.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

public abstract class AbsSmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Stays null until the first instantiate or destroy call. The weak references let fragments
     * held here still be garbage collected.
     */
    protected SparseArray<WeakReference<Fragment>> fragments;

    protected AbsSmartFragmentStatePagerAdapter(@NonNull final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        if (fragments == null) {
            fragments = new SparseArray<>(1);
        }
        // Removes the entry before the superclass tears the page down, so a lookup never returns a
        // page being destroyed.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        if (fragments == null) {
            fragments = new SparseArray<>(1);
        }
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // SparseArray.append replaces any entry already at this position, so instantiating a page
        // again overwrites the older reference.
        fragments.append(position, new WeakReference<>(fragment));
        return fragment;
    }
}
