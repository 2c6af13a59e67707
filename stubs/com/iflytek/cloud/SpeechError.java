// iFlytek MSC SDK stand-in, no cloud or audio: why a session failed.
package com.iflytek.cloud;

public class SpeechError {
    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (code " + code + ")" : description;
    }
}
