// iFlytek MSC SDK stand-in, no cloud or audio: keeps the "key=value,..." parameters; no server
// checks the appid.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    static final Map<String, String> PARAMS = new HashMap<>();

    public static SpeechUtility createUtility(Context context, String params) {
        for (String pair : params.split(",")) {
            String[] keyValue = pair.split("=", 2);
            PARAMS.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return new SpeechUtility();
    }
}
