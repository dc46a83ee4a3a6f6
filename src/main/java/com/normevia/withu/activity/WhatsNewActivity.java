/*
 * Fills the shared markdown screen with the what's-new title and the text of the feature_list.txt
 * asset.
 */
package com.normevia.withu.activity;

import base.core.res.R;
import base.core.util.AssetUtils;
import base.core.util.ResourceUtils;

public class WhatsNewActivity extends com.normevia.withu.activity.MarkdownActivity {
    @Override
    public void loadContent() {
        titleView.setText(ResourceUtils.getString(R.string.whats_new));
        markdownText = AssetUtils.readText("feature_list.txt");
    }
}
