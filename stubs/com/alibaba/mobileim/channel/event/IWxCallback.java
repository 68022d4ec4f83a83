package com.alibaba.mobileim.channel.event;

/** Stand-in for the IM chat service's result callback (com.alibaba.mobileim). Plain stand-in. */
public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
