// Stand-in for iFlytek voice ads' IFLYFullScreenAd (the ad service is not rebuilt): it loads no ad and
// tells its listener so; showAd has nothing to show. Not the iFlytek SDK.
package com.iflytek.voiceads;

import android.content.Context;

public class IFLYFullScreenAd {
    private IFLYFullScreenAd() {
    }

    public static IFLYFullScreenAd createFullScreenAd(Context context, String adId) {
        return new IFLYFullScreenAd();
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
