package com.iflytek.cloud;

/** Stand-in for the speech service's error (com.iflytek.cloud). Plain stand-in. */
public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
