/*
 * Links the search button to an icon-pack fragment: each click asks that fragment to show its
 * search bar. If the fragment is null, clicks do nothing.
 */
package com.normevia.withu.icon.selector;

import android.view.View;

final class FragmentClickListener implements View.OnClickListener {
    /**
     * The listener keeps this fragment reference for as long as it stays registered on the button.
     */
    final AppIconSelectorFromIconPackFragment fragment;

    FragmentClickListener(AppIconSelectorFromIconPackFragment appIconSelectorFromIconPackFragment) {
        this.fragment = appIconSelectorFromIconPackFragment;
    }

    @Override
    public final void onClick(View view) {
        AppIconSelectorFromIconPackFragment appIconSelectorFromIconPackFragment = this.fragment;
        if (appIconSelectorFromIconPackFragment != null) {
            appIconSelectorFromIconPackFragment.showSearchBar();
        }
    }
}
