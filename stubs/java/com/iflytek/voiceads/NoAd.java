// Part of the iFlytek voice ads stand-in (the ad service is not rebuilt), not the iFlytek SDK: a
// load that tells the listener, on the main looper, that no ad came.
package com.iflytek.voiceads;

import android.os.Handler;
import android.os.Looper;

final class NoAd {
    static void load(final IFLYAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(new AdError("no ad service"));
                }
            }
        });
    }
}
