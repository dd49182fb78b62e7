// Stand-in for iFlytek voice ads' IFLYBannerAd (the ad service is not rebuilt): an empty view that
// loads no ad and tells its listener so; showAd has nothing to show. Not the iFlytek SDK.
package com.iflytek.voiceads;

import android.content.Context;
import android.view.View;

public class IFLYBannerAd extends View {
    private IFLYBannerAd(Context context) {
        super(context);
    }

    public static IFLYBannerAd createBannerAd(Context context, String adId) {
        return new IFLYBannerAd(context);
    }

    public void setAdSize(IFLYAdSize size) {
    }

    public void loadAd(IFLYAdListener listener) {
        NoAd.load(listener);
    }

    public void showAd() {
    }
}
