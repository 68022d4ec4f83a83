package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat open API's send-message request (com.tencent.mm.sdk.openapi). Plain stand-in. */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        /** To a chat. */
        public static final int WXSceneSession = 0;
        /** To Moments. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
