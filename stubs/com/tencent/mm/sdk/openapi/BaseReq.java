package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat open API's request base (com.tencent.mm.sdk.openapi). Plain stand-in. */
public abstract class BaseReq {

    public String transaction;
}
