package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat open API's factory (com.tencent.mm.sdk.openapi, not served by any
 * registry). Plain stand-in: WeChat is not rebuilt. sendReq answers false as when WeChat is
 * absent, unless a test's own call (setWeChatPresent) makes it accept; the last request is kept.
 */
public class WXAPIFactory {

    private static boolean weChatPresent;
    private static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return weChatPresent;
            }
        };
    }

    /** For tests: whether WeChat is there to take requests (default: absent). */
    public static void setWeChatPresent(boolean present) {
        weChatPresent = present;
    }

    public static BaseReq getLastReq() {
        return lastReq;
    }
}
