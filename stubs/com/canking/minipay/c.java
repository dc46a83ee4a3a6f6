/*
 * Stand-in for MiniPay's entry point (com.canking.minipay, not served; obfuscated names kept as the app calls
 * them: c = the pay utility, c.c(Context, b) = start a tip). A payment service that can't be had here: it shows
 * the tip screen's content (the chosen way's QR code) and answers unpaid; nothing is charged or recorded.
 * Written from the app's calls.
 */
package com.canking.minipay;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;

/**
 * Starts a tip with a configuration.
 */
public final class c {

    /** What the stand-in answers: no payment was made. */
    public static final String RESULT_UNPAID = "unpaid";

    private static String lastResult;

    private c() {
    }

    /**
     * Shows the tip for the configuration's pay way (its QR code) with a switch to the other way; the answer
     * is always unpaid ({@link #lastResult()}).
     */
    public static void c(Context context, b config) {
        lastResult = RESULT_UNPAID;
        show(context, config, config.defaultPayWay);
    }

    /**
     * The answer of the last tip started ({@link #RESULT_UNPAID}), or null before any.
     */
    public static String lastResult() {
        return lastResult;
    }

    private static void show(final Context context, final b config, final int payWay) {
        final boolean alipay = payWay == b.PAY_WAY_ALIPAY;
        ImageView qrCode = new ImageView(context);
        qrCode.setAdjustViewBounds(true);
        qrCode.setImageResource(alipay ? config.aliQrCode : config.wechatQrCode);
        new AlertDialog.Builder(context)
                .setTitle(alipay ? "Alipay" : "WeChat Pay")
                .setView(qrCode)
                .setMessage("Payments are not available in this build: nothing was paid.")
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(alipay ? "WeChat Pay" : "Alipay",
                        (dialog, which) -> show(context, config, alipay ? b.PAY_WAY_WECHAT : b.PAY_WAY_ALIPAY))
                .show();
    }
}
