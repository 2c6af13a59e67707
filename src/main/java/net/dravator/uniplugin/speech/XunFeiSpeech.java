/*
 * Wraps one process-wide iFlytek speech synthesizer. getInstance lazily builds it with a fixed
 * cloud voice setup, and speak starts synthesis with mTtsListener. That listener forwards success
 * or error to the single Callback stored by setCallback. resume and stop act on the current
 * synthesizer. destroy releases it and clears the singleton, so the next getInstance builds a
 * fresh one. The playback methods do nothing while the synthesizer is null.
 */
package net.dravator.uniplugin.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class XunFeiSpeech {

    private static final String TAG = "XunFeiSpeech";
    private static XunFeiSpeech INSTANCE;
    /**
     * Only index 0 is read, as the voice set in the constructor.
     */
    private static final String[] VOICE_NAMES = {"xiaoyan", "xiaoyu", "catherine", "henry", "vimary", "vixy", "xiaoqi",
            "vixf", "xiaomei", "xiaolin", "xiaorong", "xiaoqian", "xiaokun", "xiaoqiang", "vixying", "xiaoxin",
            "nannan", "vils"};
    private SpeechSynthesizer tts;
    private Callback callback;

    /**
     * The unsynchronized check skips locking once the instance exists, and the second check inside
     * the lock stops two threads from each creating one. A context passed after the first
     * successful call is ignored.
     */
    public static XunFeiSpeech getInstance(Context context){
        if (INSTANCE == null) {
            synchronized (XunFeiSpeech.class) {
                if (INSTANCE == null) {
                    INSTANCE = new XunFeiSpeech(context);
                }
            }
        }
        return INSTANCE;
    }

    private XunFeiSpeech(Context context){

        try {
            // 初始化合成对象
            if (tts == null) {
                SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
                // The utility is created before the synthesizer. The init result arrives later
                // through mTtsInitListener, which only logs it.
                tts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
            }

            if (tts != null) {
                // 清空参数
                tts.setParameter("params", null);
                // 根据合成引擎设置相应参数
                tts.setParameter("engine_type", "cloud");
                tts.setParameter("tts_data_notify", "1");
                //设置合成语音名称
                tts.setParameter("voice_name", VOICE_NAMES[0]);
                //设置合成语速
                tts.setParameter("speed", "50");
                //设置合成音调
                tts.setParameter("pitch", "50");
                //设置合成音量
                tts.setParameter("volume", "50");
                //设置播放器音频流类型
                tts.setParameter("stream_type", "3");
                // 设置播放合成音频打断音乐播放
                tts.setParameter("request_audio_focus", "true");

                // 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
                tts.setParameter("audio_format", "pcm");
                tts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
            }

        }catch (Exception e){
            // A failure here leaves tts null or only partly configured. The instance is still
            // stored, so later calls fall through their null checks.
            Log.e(TAG, "XunFeiSpeech: "+e.getLocalizedMessage()  );
        }

    }

    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                Log.d(TAG, "\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + code);
            } else {
                // 初始化成功，之后可以调用startSpeaking方法
                Log.d(TAG, "\u521d\u59cb\u5316\u6210\u529f");
            }
        }
    };

    public SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.i(TAG,"\u5f00\u59cb\u64ad\u653e");
        }

        @Override
        public void onSpeakPaused() {
            Log.i(TAG,"\u6682\u505c\u64ad\u653e");
        }

        @Override
        public void onSpeakResumed() {
            Log.i(TAG,"\u7ee7\u7eed\u64ad\u653e");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        // A null error means success. The same plain description is logged and passed to the
        // callback, and nothing is reported when no callback is set.
        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                Log.i(TAG,"\u64ad\u653e\u5b8c\u6210");
                if (callback != null) {
                    callback.playCompleted();
                }

            } else {
                Log.i(TAG,"\u64ad\u653e\u51fa\u9519\uff1a"+error.getPlainDescription(true));
                if (callback != null) {
                    callback.playFailed(error.getPlainDescription(true));
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.i(TAG, "session id =" + sid);
            }

            //当设置tts_data_notify为1时，抛出buf数据
            if (21001 == eventType) {
                obj.getByteArray("buffer");
            }

        }
    };


    public void speak(String text){

        if (tts != null) {

            // The returned status code is only logged. Playback success or failure is reported
            // later through mTtsListener.
            int code = tts.startSpeaking(text, mTtsListener);

            Log.i(TAG, "speak status :"+code);
        }

    }

    public void resume(){

        if (tts != null) {

            tts.resumeSpeaking();

        }

    }


    public void stop(){

        if (tts != null) {

            tts.stopSpeaking();

        }

    }


    /**
     * Stops playback before releasing the engine. Clearing INSTANCE makes the next getInstance
     * build and configure a new synthesizer. When tts is null, INSTANCE is kept.
     */
    public void destroy(){

        if (tts != null) {

            tts.stopSpeaking();

            tts.destroy();

            INSTANCE = null;

        }

    }


    public void setCallback() {

    }

    /**
     * Receives the end of playback. For each onCompleted, one of the two methods runs, depending
     * on whether an error was given.
     */
    interface Callback{

        void playCompleted();

        void playFailed(String error);

    }

    /**
     * Only one callback is held, so a new one replaces the previous one, and null stops reporting.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
