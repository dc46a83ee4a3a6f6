/*
 * Fills the shared markdown screen with the open-source thanks title and the text of the
 * thanks_open_source.txt asset.
 */
package com.normevia.withu.activity;

import base.core.res.R;
import base.core.util.AssetUtils;
import base.core.util.ResourceUtils;

public class ThanksOpenSourceActivity extends com.normevia.withu.activity.MarkdownActivity {

    @Override
    public void loadContent() {
        titleView.setText(ResourceUtils.getString(R.string.thanks_open_source));
        markdownText = AssetUtils.readText("thanks_open_source.txt");
    }
}
