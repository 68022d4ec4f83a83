package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat open API's web page object (com.tencent.mm.sdk.openapi). Plain stand-in. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
