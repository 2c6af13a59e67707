// iFlytek MSC SDK stand-in, no cloud or audio: a session "plays" its text on the main Looper,
// a character every 100 ms, reporting each step to its listener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SpeechSynthesizer {
    private static final String[] ERRORS = {null, "no appid", "empty text", "synthesizer destroyed"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final Runnable step = this::step;
    private boolean destroyed;
    // null when there is no session
    private String text;
    private SynthesizerListener listener;
    private int done;
    private boolean halted;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        int code = TextUtils.isEmpty(SpeechUtility.PARAMS.get("appid")) ? 1 : 0;
        synthesizer.handler.post(() -> listener.onInit(code));
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        handler.removeCallbacks(step);
        this.text = null;
        int code = destroyed ? 3 : TextUtils.isEmpty(SpeechUtility.PARAMS.get("appid")) ? 1
                : TextUtils.isEmpty(text) ? 2 : 0;
        if (code != 0) {
            listener.onCompleted(new SpeechError(code, ERRORS[code]));
            return code;
        }
        this.text = text;
        this.listener = listener;
        done = 0;
        halted = false;
        listener.onSpeakBegin();
        Bundle bundle = new Bundle();
        bundle.putString("session_id", UUID.randomUUID().toString());
        listener.onEvent(20001, 0, 0, bundle);
        handler.postDelayed(step, 100);
        return 0;
    }

    public void stopSpeaking() {
        if (text != null && !halted) {
            handler.removeCallbacks(step);
            halted = true;
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (text != null && halted) {
            halted = false;
            listener.onSpeakResumed();
            handler.postDelayed(step, 100);
        }
    }

    public boolean destroy() {
        stopSpeaking();
        text = null;
        destroyed = true;
        return true;
    }

    private void step() {
        done++;
        int percent = done * 100 / text.length();
        listener.onBufferProgress(percent, done - 1, done, null);
        listener.onSpeakProgress(percent, done - 1, done);
        if ("1".equals(params.get("tts_data_notify"))) {
            // Sends a zero-filled buffer, where the real SDK passes the synthesized audio in this
            // event.
            Bundle bundle = new Bundle();
            bundle.putByteArray("buffer", new byte[3200]); // 100 ms of 16 kHz 16-bit PCM
            listener.onEvent(21001, 0, 0, bundle);
        }
        if (done < text.length()) {
            handler.postDelayed(step, 100);
        } else {
            text = null;
            listener.onCompleted(null);
        }
    }
}
