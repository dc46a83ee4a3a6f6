/*
 * Fills the shared markdown screen with the how-to-use title and the text of the how_to_use.txt
 * asset.
 */
package com.normevia.withu.activity;

import base.core.res.R;
import base.core.util.AssetUtils;
import base.core.util.ResourceUtils;

public class HowToUseActivity extends com.normevia.withu.activity.MarkdownActivity {

    @Override
    public void loadContent() {
        titleView.setText(ResourceUtils.getString(R.string.how_to_use));
        markdownText = AssetUtils.readText("how_to_use.txt");
    }
}
