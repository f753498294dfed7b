package com.ht.adsdk.manager;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.manager.callback.HTInterstitialCallback;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;

/**
 * One interstitial placement: INSERT uses the OPPO interstitial ad, FULL_VIDEO its interstitial
 * video ad. One ad is loaded at a time and shown once.
 */
public class HTInterstitialManager {
    private static final String TAG = AppConst.TAG_PRE + HTInterstitialManager.class.getSimpleName();

    private final AdEnums.AdType mAdType;
    private final Activity mActivity;
    private final String mAdUnitId;
    private final HTInterstitialCallback mCallback;

    private InterstitialAd mInterstitialAd;
    private InterstitialVideoAd mInterstitialVideoAd;

    /**
     * mLoading means a load is in flight, mLoaded that a loaded ad waits unshown, and
     * mShowWhenLoaded that a show is wanted once it is ready.
     */
    private boolean mLoading = false;
    private boolean mLoaded = false;
    private boolean mShowWhenLoaded = false;

    public HTInterstitialManager(AdEnums.AdType adType, Activity activity, String adUnitId, HTInterstitialCallback callback) {
        this.mAdType = adType;
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        this.mCallback = callback;
        AdListener listener = new AdListener();
        // Only one of the two ads is made: every type but FULL_VIDEO gets the interstitial, and
        // the null checks below pick it.
        if (adType == AdEnums.AdType.FULL_VIDEO) {
            mInterstitialVideoAd = new InterstitialVideoAd(activity, adUnitId, listener);
        } else {
            mInterstitialAd = new InterstitialAd(activity, adUnitId);
            mInterstitialAd.setAdListener(listener);
        }
    }

    /**
     * A preload (false) never cancels a show that is already waiting for the load in flight.
     */
    public void loadInterAd(boolean showWhenLoaded) {
        if (showWhenLoaded) {
            mShowWhenLoaded = true;
        }
        // A load in flight absorbs further calls; its onAdReady or onAdFailed acts on the flag set
        // above.
        if (mLoading) {
            return;
        }
        // A preloaded ad waits here until a show asks for it.
        if (mLoaded) {
            if (mShowWhenLoaded) {
                show();
            }
            return;
        }
        mLoading = true;
        if (mInterstitialVideoAd != null) {
            mInterstitialVideoAd.loadAd();
        } else {
            mInterstitialAd.loadAd();
        }
    }

    /**
     * Shows the loaded ad at once, or loads one and shows it when it arrives.
     */
    public void showInterAd() {
        loadInterAd(true);
    }

    private void show() {
        // Cleared before showAd, so the same ad is never shown twice and the next call loads a new
        // one.
        mLoaded = false;
        mShowWhenLoaded = false;
        if (mInterstitialVideoAd != null) {
            mInterstitialVideoAd.showAd();
        } else {
            mInterstitialAd.showAd();
        }
    }

    private String adName() {
        return mAdType == AdEnums.AdType.FULL_VIDEO ? "全屏视频" : "插屏";
    }

    /**
     * Both OPPO listeners have the same events, so one class serves either ad.
     */
    private class AdListener implements IInterstitialAdListener, IInterstitialVideoAdListener {

        @Override
        public void onAdReady() {
            HTLog.d(TAG, mAdType + " onAdReady");
            mLoading = false;
            mLoaded = true;
            if (mShowWhenLoaded) {
                show();
            }
        }

        /**
         * Only a load that was meant to be shown reports the failure to the callback; AdManager
         * answers it by showing another ad, which a failed preload must not cause.
         */
        @Override
        public void onAdFailed(int code, String msg) {
            HTLog.d(TAG, mAdType + " onAdFailed: code=" + code + ", msg=" + msg);
            mLoading = false;
            HTOppoConfig.tipsAdFailed(mActivity, code, adName());
            if (mShowWhenLoaded) {
                mShowWhenLoaded = false;
                mCallback.onInterstitialLoadFail();
            }
        }

        @Override
        public void onAdShow() {
            HTLog.d(TAG, mAdType + " onAdShow");
            // Counted at exposure and undone in onAdClose.
            HTMonitor.activeAdCount.incrementAndGet();
            HTMonitor.adLastShowTime = System.currentTimeMillis();
            HTStat.getInstance().adShow(mActivity, mAdType, mAdUnitId, null);
        }

        @Override
        public void onAdClick() {
            HTLog.d(TAG, mAdType + " onAdClick");
            HTStat.getInstance().adClick(mActivity, mAdType, mAdUnitId, null);
        }

        @Override
        public void onAdClose() {
            HTLog.d(TAG, mAdType + " onAdClose");
            HTMonitor.activeAdCount.decrementAndGet();
            HTStat.getInstance().adShowEnd(mActivity, mAdType, mAdUnitId, AdEnums.AdShowResult.success, null);
            // Nothing is loaded after a close; the next show or preload starts a new load.
            mCallback.onInterstitialClosed();
        }
    }
}
