/*
 * Checks what reaches the page's callback from SpeechModule.speak, from destroy, and from the
 * XunFeiSpeech stop and resume calls. The stub synthesizer it runs against plays one character per
 * 100 ms on the main Looper. Each test gets a fresh Activity, module and XunFeiSpeech singleton.
 * It then advances the Looper clock with play, either to a point mid-playback or to well after the
 * end.
 */
package net.dravator.uniplugin.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;

@RunWith(RobolectricTestRunner.class)
public class SpeechModuleTest {

    private Activity page;
    private SpeechModule module;
    private final List<Object> first = new ArrayList<>();
    private final List<Object> second = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the static singleton by reflection, because otherwise an instance made for an
        // earlier test's Activity would carry over.
        Field instance = XunFeiSpeech.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new SpeechModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
    }

    private static JSONObject options(String json) {
        return JSON.parseObject(json);
    }

    /**
     * idleFor advances the paused main Looper's clock and runs every task due by then. So 10_000
     * ms outlasts any text here, while 100 ms covers one character.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void speakCallsBackCompleteOnceAfterPlayback() {
        module.speak(options("{\"text\":\"你好\"}"), first::add);
        // Two characters finish at 200 ms. At 100 ms only one step has run, so no callback has
        // arrived yet.
        play(100);
        assertEquals(List.of(), first);
        play(10_000);
        assertEquals(List.of("complete"), first);
    }

    @Test
    public void destroyEndsPlaybackWithoutCompleteAndALaterSpeakCompletes() {
        module.speak(options("{\"text\":\"你好世界\"}"), first::add);
        play(100);
        // Kept before destroy so that resume can be tried on the released instance, which the test
        // expects to stay silent.
        XunFeiSpeech released = XunFeiSpeech.getInstance(page);
        module.destroy();
        released.resume();
        play(10_000);
        assertEquals(List.of(), first);
        module.speak(options("{\"text\":\"你好\"}"), first::add);
        play(10_000);
        assertEquals(List.of("complete"), first);
    }

    @Test
    public void failedSynthesisCallsBackTheError() {
        XunFeiSpeech.getInstance(page);
        // A blank appid makes the stub's startSpeaking fail with code 1, which is reported at
        // once, with no Looper time needed.
        SpeechUtility.createUtility(page, "appid=");
        module.speak(options("{\"text\":\"你好\"}"), first::add);
        assertEquals(List.of("no appid (code 1)"), first);
    }

    @Test
    public void stopHaltsPlaybackAndResumeCompletesItOnce() {
        module.speak(options("{\"text\":\"你好世界\"}"), first::add);
        play(100);
        // Stops after one of four characters. The later resume plays the other three and completes
        // once.
        XunFeiSpeech.getInstance(page).stop();
        play(10_000);
        assertEquals(List.of(), first);
        XunFeiSpeech.getInstance(page).resume();
        play(10_000);
        assertEquals(List.of("complete"), first);
    }

    @Test
    public void nothingIsSpokenWithoutText() {
        module.speak(null, first::add);
        module.speak(options("{\"text\":\"\"}"), first::add);
        play(10_000);
        assertEquals(List.of(), first);
    }

    @Test
    public void speakWithoutCallbackCompletesToTheEarlierCallback() {
        module.speak(options("{\"text\":\"你好\"}"), first::add);
        play(10_000);
        // A null callback keeps the earlier one, so the second text's complete also lands in
        // first.
        module.speak(options("{\"text\":\"再见\"}"), null);
        play(10_000);
        assertEquals(List.of("complete", "complete"), first);
    }

    @Test
    public void newSpeakBeforeTheEndLeavesOnlyTheNewCallbackToComplete() {
        module.speak(options("{\"text\":\"你好世界\"}"), first::add);
        play(100);
        // The second speak at 100 ms replaces the first session, so the first callback never
        // receives complete.
        module.speak(options("{\"text\":\"再见\"}"), second::add);
        play(10_000);
        assertEquals(List.of(), first);
        assertEquals(List.of("complete"), second);
    }
}
