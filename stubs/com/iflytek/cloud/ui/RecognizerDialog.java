package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the speech service's dictation dialog (com.iflytek.cloud.ui, not served by any
 * registry). Plain stand-in: nothing listens to a microphone. What is "heard" is the text a
 * test's own call gives (setNextText); show() hands it to the listener on the main thread as one
 * final result in the service's JSON shape ({"sn","ls","ws":[{"cw":[{"w"}]}]}). Without text it
 * reports the service's "no speech" error.
 */
public class RecognizerDialog {

    public static final int ERROR_NO_SPEECH = 10118;

    private static String nextText;

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    /** For tests: the text heard at the next show(); used once. */
    public static synchronized void setNextText(String text) {
        nextText = text;
    }

    private static synchronized String takeNextText() {
        String text = nextText;
        nextText = null;
        return text;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final String text = takeNextText();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (text == null) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
                } else {
                    listener.onResult(new RecognizerResult(resultJson(text)), true);
                }
            }
        });
    }

    private static String resultJson(String text) {
        try {
            JSONObject word = new JSONObject();
            word.put("w", text);
            word.put("sc", 0);
            JSONObject segment = new JSONObject();
            segment.put("bg", 0);
            segment.put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject();
            result.put("sn", 1);
            result.put("ls", true);
            result.put("bg", 0);
            result.put("ed", 0);
            result.put("ws", new JSONArray().put(segment));
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
