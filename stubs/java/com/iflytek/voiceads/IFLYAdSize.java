// Stand-in for iFlytek voice ads' IFLYAdSize (the ad service is not rebuilt). Not the iFlytek SDK.
package com.iflytek.voiceads;

public enum IFLYAdSize {
    FULLSCREEN,
    INTERSTITIAL,
    BANNER
}
