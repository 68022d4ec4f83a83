package com.tencent.tauth;

/** Stand-in for the QQ service's result listener (com.tencent.tauth). Plain stand-in. */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
