// Stand-in for iFlytek voice ads' IFLYAdListener (the ad service is not rebuilt). Not the iFlytek
// SDK.
package com.iflytek.voiceads;

public interface IFLYAdListener {
    void onAdReceive();

    void onAdFailed(AdError error);

    void onAdClick();

    void onAdClose();
}
