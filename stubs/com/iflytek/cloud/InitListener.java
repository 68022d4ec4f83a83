package com.iflytek.cloud;

/** Stand-in for the speech service's start-up listener (com.iflytek.cloud). Plain stand-in. */
public interface InitListener {

    /** 0 when the engine is ready. */
    void onInit(int code);
}
