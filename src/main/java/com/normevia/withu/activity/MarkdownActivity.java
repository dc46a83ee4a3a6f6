/*
 * Base screen that shows a title and a block of asset text. onBeforeInit finds both views, then
 * calls the overridable loadContent, which sets the title and fills markdownText. That text is
 * shown only when it is non-empty.
 */
package com.normevia.withu.activity;

import android.widget.TextView;

import base.core.res.R;
import base.core.util.AssetUtils;
import base.core.util.ResourceUtils;
import lib.kit.utils.StringUtils;

public class MarkdownActivity extends com.normevia.withu.app.ui.SimpleActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_markdown;
    }

    TextView titleView, markdownView;
    String markdownText;

    public void loadContent(){
        titleView.setText(ResourceUtils.getString(R.string.how_to_use));
        markdownText = AssetUtils.readText("how_to_use.txt");
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();

        // Both views must be found before loadContent runs, because every override writes to
        // titleView.
        titleView = findViewById(R.id.titleView);
        markdownView = findViewById(R.id.tvMarkdown);

        loadContent();
        // With null or empty text, the view keeps whatever its layout defines.
        if (!StringUtils.isEmpty(markdownText)) {
            markdownView.setText(markdownText);
        }
    }
}
