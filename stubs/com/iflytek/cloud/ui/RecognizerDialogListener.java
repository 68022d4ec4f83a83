package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/** Stand-in for the speech service's dialog listener (com.iflytek.cloud.ui). Plain stand-in. */
public interface RecognizerDialogListener {

    /** isLast is true on the final result of the utterance. */
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
