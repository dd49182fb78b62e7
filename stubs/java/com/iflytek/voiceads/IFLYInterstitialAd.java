// Stand-in for iFlytek voice ads' IFLYInterstitialAd (the ad service is not rebuilt): it loads no ad and
// tells its listener so; showAd has nothing to show. Not the iFlytek SDK.
package com.iflytek.voiceads;

import android.content.Context;

public class IFLYInterstitialAd {
    private IFLYInterstitialAd() {
    }

    public static IFLYInterstitialAd createInterstitialAd(Context context, String adId) {
        return new IFLYInterstitialAd();
    }

    public void setAdSize(IFLYAdSize size) {
    }

    public void setParameter(String key, String value) {
    }

    public void loadAd(IFLYAdListener listener) {
        NoAd.load(listener);
    }

    public void showAd() {
    }
}
