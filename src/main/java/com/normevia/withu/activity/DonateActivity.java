/*
 * Builds the donation screen in onBeforeInit, after the superclass step: a fixed title, a subtitle
 * picked at random from a string array, two payment icons with click handlers, a praise link and a
 * share button. The layout comes from getLayoutId, and the share button reuses the shared
 * ShareClickListener.INSTANCE.
 */
package com.normevia.withu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.canking.minipay.c;
import com.kit.app.core.AppMaster;
import com.normevia.withu.app.ui.SimpleActivity;

import lib.kit.image.loader.ImageLoader;
import base.core.res.R;
import com.kit.utils.intent.IntentUtils;
import lib.core.utils.RandomUtils;
import base.core.util.ResourceUtils;

/**
 * Donation activity
 *
 */
public final class DonateActivity extends SimpleActivity {

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();

        //标题文字设置
        getTextView(R.id.titleView).setText(R.string.donate);
        TextView tvTitles = getTextView(R.id.title);
        // The index comes from RandomUtils.nextInt(0, 3), so the donate_titles array needs an
        // entry for every value that call can return.
        tvTitles.setText(ResourceUtils.getStringArray(R.array.donate_titles)[RandomUtils.nextInt(0, 3)]);

        //图标设置
        ImageView ivAlipay = (ImageView) findView(R.id.icon);
        ImageLoader alipayLoader = ImageLoader.getInstance();
        alipayLoader.setResource(R.drawable.alipay);
        alipayLoader.loadInto(ivAlipay);
        ivAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler and the one on icon1 build the same argument except for the final
                // value, 1 here and 0 there.
                c.c(DonateActivity.this, new com.canking.minipay.b.a("YOUR_ALIPAY_CODE", R.drawable.alipay, R.drawable.wepay, 1).g());
            }
        });
        ImageView ivAlipay2 = (ImageView) findView(R.id.icon1);
        ImageLoader alipayLoader2 = ImageLoader.getInstance();
        alipayLoader2.setResource(R.drawable.alipay);
        alipayLoader2.loadInto(ivAlipay2);
        ivAlipay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c.c(DonateActivity.this, new com.canking.minipay.b.a("YOUR_ALIPAY_CODE", R.drawable.alipay, R.drawable.wepay, 0).g());
            }
        });

        // This runs after the alipay load on the same icon1 view, so the wepay drawable is the
        // last image loaded into it; the click listener set on icon1 above stays in place.
        ImageLoader wepayLoader = ImageLoader.getInstance();
        wepayLoader.setResource(R.drawable.wepay);
        wepayLoader.loadInto((ImageView) findView(R.id.icon1));
        findView(R.id.wttvPraise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target address is read from AppMaster each time the link is clicked, not
                // when the screen is built.
                IntentUtils.openUrl(DonateActivity.this, AppMaster.getInstance().getPraiseUrl());
            }
        });
        // One stateless listener instance is shared, so no per-screen state is kept for sharing.
        findView(R.id.wttvShare).setOnClickListener(ShareClickListener.INSTANCE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_donate;
    }


}
