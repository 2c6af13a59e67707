// iFlytek MSC SDK stand-in, no cloud or audio: told whether the synthesizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
