package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat open API's message (com.tencent.mm.sdk.openapi). Plain stand-in. */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
