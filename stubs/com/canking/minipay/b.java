/*
 * Stand-in for MiniPay's pay configuration (com.canking.minipay, not served; obfuscated names kept as the app
 * calls them: b = the configuration, b.a = its builder, b.a.g() = build()). Written from the app's calls.
 */
package com.canking.minipay;

import androidx.annotation.DrawableRes;

/**
 * What a tip asks for: the Alipay pay code, the Alipay and WeChat QR images and which of the two to offer
 * first.
 */
public final class b {

    /** Offer WeChat first. */
    public static final int PAY_WAY_WECHAT = 0;
    /** Offer Alipay first. */
    public static final int PAY_WAY_ALIPAY = 1;

    final String aliKey;
    @DrawableRes
    final int aliQrCode;
    @DrawableRes
    final int wechatQrCode;
    final int defaultPayWay;

    private b(String aliKey, int aliQrCode, int wechatQrCode, int defaultPayWay) {
        this.aliKey = aliKey;
        this.aliQrCode = aliQrCode;
        this.wechatQrCode = wechatQrCode;
        this.defaultPayWay = defaultPayWay;
    }

    /**
     * Builds a {@link b}.
     */
    public static final class a {
        private final String aliKey;
        private final int aliQrCode;
        private final int wechatQrCode;
        private final int defaultPayWay;

        /**
         * @param aliKey        the Alipay pay code
         * @param aliQrCode     drawable of the Alipay QR code
         * @param wechatQrCode  drawable of the WeChat QR code
         * @param defaultPayWay {@link #PAY_WAY_ALIPAY} or {@link #PAY_WAY_WECHAT}
         */
        public a(String aliKey, @DrawableRes int aliQrCode, @DrawableRes int wechatQrCode, int defaultPayWay) {
            this.aliKey = aliKey;
            this.aliQrCode = aliQrCode;
            this.wechatQrCode = wechatQrCode;
            this.defaultPayWay = defaultPayWay;
        }

        /** build() */
        public b g() {
            return new b(aliKey, aliQrCode, wechatQrCode, defaultPayWay);
        }
    }
}
