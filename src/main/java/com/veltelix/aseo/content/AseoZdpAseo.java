/*
 * Static entry points that create voiceads ads, load them, and show each one as soon as its
 * listener reports it received. initType does one-off loads, initBan fills a banner container, and
 * the timer methods repeat full-screen or interstitial loads on a CountDownTimer. The current ad
 * objects and the timer context sit in static fields shared by all callers, so each new load
 * replaces the object the listeners will show. init and init_wifi also start AseoZdpUpdateService.
 */
package com.veltelix.aseo.content;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.iflytek.voiceads.IFLYFullScreenAd;
import com.iflytek.voiceads.IFLYInterstitialAd;

public class AseoZdpAseo {

    private static IFLYInterstitialAd interstitialAd;
    private static IFLYFullScreenAd fullScreenAd;
    /**
     * Context used by the timer ticks; each initTimer or initFinalTimer call overwrites it, so
     * ticks use the most recent caller's context.
     */
    private static Context mTimeContext;
    private static IFLYBannerAd bannerView;
    private static final String TAG = "AseoZdpAseo";
    //开屏id
    final public static String IFLY_SCREEN_ID = "YOUR_IFLY_SCREEN_AD_ID";

    //CP 插屏id
    final public static String IFLY_CP_ID = "YOUR_IFLY_INTERSTITIAL_AD_ID";

    //CP banner条id
    final public static String IFLY_BANNER_ID = "YOUR_IFLY_BANNER_AD_ID";

    private static Context mCyContext;
    public static int SCREEN_TYPE = 0, INSERT_TYPE = 1, BOTH_TYPE = 2;
    /**
     * Tick interval in ms. The static timers below read it once at class initialization, so they
     * tick every 30000 ms; later writes in initTimer(Context, int) affect only the timer built by
     * that method.
     */
    private static int disTime = 30000;

    /**
     * Starts the update service, then loads ads of the given type right away through initType.
     */
    public static void init(Context context, int type) {
        Intent mIntent = new Intent(context, AseoZdpUpdateService.class);
        context.startService(mIntent);
        initType(context, type);
    }

    /**
     * Starts the update service only while AseoWifiManager reports a connection; unlike init, it
     * loads no ads.
     */
    public static void init_wifi(Context context) {
        AseoWifiManager wifiM = new AseoWifiManager(context);
        if(wifiM.isConnection()){
            Intent mIntent = new Intent(context, AseoZdpUpdateService.class);
            context.startService(mIntent);
        }
    }

    /**
     * A type other than 0, 1 or 2 does nothing. BOTH_TYPE sends the interstitial request before
     * the full-screen one; each ad is shown from its listener once received, not here.
     */
    public static void initType(Context context, int type) {
        if (type == SCREEN_TYPE) {
            fullScreenAd = IFLYFullScreenAd.createFullScreenAd(context, IFLY_SCREEN_ID);
            fullScreenAd.setAdSize(IFLYAdSize.FULLSCREEN);
            fullScreenAd.setParameter("show_time_fullscreen", "6000");
            fullScreenAd.setParameter("download_alert", "true");//是否提示消息
            fullScreenAd.loadAd(mAdfullListener);
        } else if (type == INSERT_TYPE) {
            interstitialAd = IFLYInterstitialAd.createInterstitialAd(context, IFLY_CP_ID);//创建广告实例
            interstitialAd.setAdSize(IFLYAdSize.INTERSTITIAL);//设置广告大小
            interstitialAd.setParameter("download_alert", "true");//是否提示消息
            interstitialAd.loadAd(mAdinsertListener);//发起广告请求
        } else if (type == BOTH_TYPE) {
            interstitialAd = IFLYInterstitialAd.createInterstitialAd(context, IFLY_CP_ID);//创建广告实例
            interstitialAd.setAdSize(IFLYAdSize.INTERSTITIAL);//设置广告大小
            interstitialAd.setParameter("download_alert", "true");//是否提示消息
            interstitialAd.loadAd(mAdinsertListener);

            fullScreenAd = IFLYFullScreenAd.createFullScreenAd(context, IFLY_SCREEN_ID);
            fullScreenAd.setAdSize(IFLYAdSize.FULLSCREEN);
            fullScreenAd.setParameter("show_time_fullscreen", "6000");
            fullScreenAd.setParameter("download_alert", "true");//是否提示消息
            fullScreenAd.loadAd(mAdfullListener);
        }
    }

    /**
     * The view must be a LinearLayout or the cast throws; clearing it first keeps repeated calls,
     * such as one per activity creation, from stacking banners.
     */
    public static void initBan(Context context, View view) {
        bannerView = IFLYBannerAd.createBannerAd(context, IFLY_BANNER_ID);
        bannerView.setAdSize(IFLYAdSize.BANNER);

        LinearLayout mAdvertise = (LinearLayout) view;
        mAdvertise.removeAllViews();
        mAdvertise.addView(bannerView);
        bannerView.loadAd(mbannerListener);
    }

    /**
     * SCREEN_TYPE starts only the full-screen timer, INSERT_TYPE only the interstitial timer, and
     * BOTH_TYPE or any other value starts both.
     */
    public static void initFinalTimer(Context context, int type_time) {
        mTimeContext = context;
        if (type_time == SCREEN_TYPE) {
            mCountTimer.start();
        } else if (type_time == INSERT_TYPE) {
            mCountTimerCP.start();
        } else {
            mCountTimerCP.start();
            mCountTimer.start();
        }
    }

    public static void initTimer(Context context) {
        mTimeContext = context;
        mCountTimer.start();

    }

    /**
     * The timer argument is in seconds and counts only while the stored "first" flag is still
     * false; the flag is then set. Example: a first call with 20 gives a 20000 ms interval, while
     * in a later process the flag is already true, so a call with 60 keeps the default 30000.
     */
    public static void initTimer(Context context, int timer) {

        mTimeContext = context;
        boolean first = (Boolean) AseoZdpSpUtil.get(context, "Aseo", "first", false);
        if (!first) {
            AseoZdpSpUtil.put(context, "Aseo", "first", true);
            disTime = timer * 1000;
        }
        // A new timer on each call, separate from the static mCountTimer. A 6000000 ms span gives
        // about 200 ticks at the 30000 ms default, each requesting a fresh full-screen ad.
        CountDownTimer mCountTimer = new CountDownTimer(6000000, disTime) {

            public void onTick(long millisUntilFinished) {
                fullScreenAd = IFLYFullScreenAd.createFullScreenAd(mTimeContext, IFLY_SCREEN_ID);
                fullScreenAd.setAdSize(IFLYAdSize.FULLSCREEN);
                fullScreenAd.setParameter("show_time_fullscreen", "5000");
                fullScreenAd.setParameter("download_alert", "true");//是否提示消息
                fullScreenAd.loadAd(mAdfullListener);
            }

            public void onFinish() {
            }
        };
        mCountTimer.start();
    }

    /**
     * Shows whatever object fullScreenAd holds when the ad arrives, which is the most recently
     * created one if another load started in the meantime.
     */
    private static IFLYAdListener mAdfullListener = new IFLYAdListener() {
        @Override
        public void onAdReceive() {
            fullScreenAd.showAd();
        }

        public void onAdFailed(AdError error) {
            Log.d("Ad_Android_Demo", "onAdFailed");
        }

        public void onAdClick() {
            Log.d("Ad_Android_Demo", "onAdFailed");
        }

        public void onAdClose() {
            Log.d("Ad_Android_Demo", "onAdFailed");
        }
    };

    /**
     * Same pattern as mAdfullListener, but for interstitialAd; only onAdReceive acts, and the
     * other callbacks just log.
     */
    private static IFLYAdListener mAdinsertListener = new IFLYAdListener() {
        @Override
        public void onAdReceive() {
            interstitialAd.showAd();
        }

        public void onAdFailed(AdError error) {
            Log.d("Ad_Android_Demo", "onAdFailed");
        }

        public void onAdClick() {
            Log.d("Ad_Android_Demo", "onAdFailed");
        }

        public void onAdClose() {
            Log.d("Ad_Android_Demo", "onAdFailed");
        }
    };

    /**
     * Shows the banner held in bannerView once it has loaded; the other callbacks only log.
     */
    private static IFLYAdListener mbannerListener = new IFLYAdListener() {
        @Override
        public void onAdReceive() {
            bannerView.showAd();
            Log.d("Ad_Android", "onAdReceive");
        }

        public void onAdFailed(AdError error) {
            Log.d("Ad_Android_Demo", "onAdFailed");
        }

        public void onAdClick() {
            Log.d("Ad_Android", "onAdClick");
        }

        public void onAdClose() {
            Log.d("Ad_Android", "onAdClose");
        }
    };

    /**
     * Shared full-screen timer, started by initTimer(Context) and initFinalTimer; it runs for
     * 6000000 ms and requests a new ad on each tick.
     */
    private static CountDownTimer mCountTimer = new CountDownTimer(6000000, disTime) {

        public void onTick(long millisUntilFinished) {
            fullScreenAd = IFLYFullScreenAd.createFullScreenAd(mTimeContext, IFLY_SCREEN_ID);
            // Of all the load paths, only this tick checks for a null ad object; a failed creation
            // is logged and that tick is skipped.
            if (fullScreenAd == null) {
                Log.i(TAG, "create ad fail");
            } else {
                fullScreenAd.setAdSize(IFLYAdSize.FULLSCREEN);
                fullScreenAd.setParameter("show_time_fullscreen", "5000");
                fullScreenAd.setParameter("download_alert", "true");//是否提示消息
                fullScreenAd.loadAd(mAdfullListener);
            }
        }

        public void onFinish() {
        }
    };

    /**
     * Shared interstitial counterpart of mCountTimer, started by initFinalTimer for INSERT_TYPE
     * and for the combined case.
     */
    private static CountDownTimer mCountTimerCP = new CountDownTimer(6000000, disTime) {

        public void onTick(long millisUntilFinished) {
            interstitialAd = IFLYInterstitialAd.createInterstitialAd(mTimeContext, IFLY_CP_ID);//创建广告实例
            interstitialAd.setAdSize(IFLYAdSize.INTERSTITIAL);//设置广告大小
            interstitialAd.setParameter("download_alert", "true");//是否提示消息
            interstitialAd.loadAd(mAdinsertListener);//发起广告请求
        }

        public void onFinish() {
        }
    };
}
