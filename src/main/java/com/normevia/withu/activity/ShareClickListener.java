/*
 * A single stateless click listener, shared through INSTANCE, that starts a share whose title is
 * the "share" string followed by the app name, together with the share content and URL strings.
 */
package com.normevia.withu.activity;

import android.view.View;

import base.core.res.R;
import base.core.util.ResourceUtils;
import lib.launcher.data.share.ShareUtils;

final class ShareClickListener implements View.OnClickListener {
    public static final ShareClickListener INSTANCE = new ShareClickListener();

    @Override
    public final void onClick(final android.view.View view) {
        ShareUtils.share(ResourceUtils.getString(R.string.share) + ResourceUtils.getString(R.string.app_name),
                ResourceUtils.getString(R.string.shareContent), ResourceUtils.getString(R.string.shareUrl));
    }
}
