package com.iflytek.cloud;

/** Stand-in for the speech service's dictation result, a JSON string (com.iflytek.cloud). Plain stand-in. */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
