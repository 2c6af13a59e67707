/*
 * Exposes text-to-speech to uni-app JavaScript. speak reads the text option, points the shared
 * XunFeiSpeech singleton's listener at the stored JS callback, then starts synthesis. destroy
 * releases that singleton.
 */
package net.dravator.uniplugin.speech;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SpeechModule extends UniModule {

    private static final String TAG = "SpeechModule";

    /**
     * Holds the most recent non-null callback, so a later speak call made without one still
     * reports to the earlier callback.
     */
    private UniJSCallback uniJSCallback;

    @UniJSMethod(uiThread = true)
    public void speak(JSONObject options, UniJSCallback callback){

        if (callback != null){
            uniJSCallback = callback;
        }

        if (options != null) {

            Log.i(TAG, "speak: "+ options.toString());

            String text = options.getString("text");

            if (!TextUtils.isEmpty(text)) {

                XunFeiSpeech instance = XunFeiSpeech.getInstance(mUniSDKInstance.getContext());

                // Replaces any earlier listener on the singleton. The outcome reaches
                // uniJSCallback as the string "complete" on success, or as the error description
                // otherwise.
                instance.setCallback(new XunFeiSpeech.Callback() {
                    @Override
                    public void playCompleted() {
                        if (uniJSCallback != null) {
                            uniJSCallback.invoke("complete");
                        }
                    }

                    @Override
                    public void playFailed(String error) {
                        if (uniJSCallback != null) {
                            uniJSCallback.invoke(error);
                        }
                    }
                });

                instance.speak(text);
            }

        }

    }

    @UniJSMethod(uiThread = true)
    public void destroy(){

        XunFeiSpeech.getInstance(mUniSDKInstance.getContext()).destroy();

    }

}
