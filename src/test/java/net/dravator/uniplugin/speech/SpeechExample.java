/*
 * Drives SpeechModule by hand under Robolectric. For each options object in the JSON array from
 * the calls system property, it calls speak, prints whatever reaches the callback, and drains the
 * main Looper so that playback ends before the next call. destroy runs once at the end.
 */
package net.dravator.uniplugin.speech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** Plays uni-app's part: makes the page's speak calls given in -Dcalls. */
@RunWith(RobolectricTestRunner.class)
public class SpeechExample {

    @Test
    public void run() {
        // Sends Android log output to the console.
        ShadowLog.stream = System.out;
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SpeechModule module = new SpeechModule();
        module.mUniSDKInstance = new UniSDKInstance(page);

        String calls = System.getProperty("calls", "[{\"text\":\"你好，世界\"}]");
        for (JSONObject options : JSON.parseArray(calls, JSONObject.class)) {
            module.speak(options, data -> System.out.println("callback: " + data));
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // runOneTask moves the paused clock forward to the next task, so delayed playback
            // steps run without real waiting.
            while (!looper.getNextScheduledTaskTime().isZero()) {
                looper.runOneTask();
            }
        }
        module.destroy();
    }
}
