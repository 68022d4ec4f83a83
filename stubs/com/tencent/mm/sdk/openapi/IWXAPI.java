package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat open API (com.tencent.mm.sdk.openapi). Plain stand-in. */
public interface IWXAPI {

    /** False when WeChat did not take the request. */
    boolean sendReq(BaseReq req);
}
