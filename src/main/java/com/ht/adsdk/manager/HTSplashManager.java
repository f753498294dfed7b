/*
 * Requests one splash ad from the ad library as soon as an instance is built, choosing the
 * landscape or portrait ad class from the activity's current orientation. The constructor first
 * builds the shared listener in onInit and then loads the ad. The listener is the only way back
 * into the instance: show and click events are reported to HTStat, and dismissal or the
 * two-argument failure callback destroys whichever ad object was created.
 */
package com.ht.adsdk.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;

public class HTSplashManager {
    private static final String TAG = AppConst.TAG_PRE + "HTSplashManager";

    protected ISplashAdListener mSplashAdListener;
    protected LandSplashAd mLandSplashAd;
    protected SplashAd mAdSplash;

    private Activity mActivity;
    private HTSplashManager splashManager;

    /**
     * All the work happens in the constructor, so this only creates an instance and keeps no
     * reference to it.
     */
    public static void show(Activity activity) {
        new HTSplashManager(activity);
    }

    public HTSplashManager(Activity activity) {
        // onInit must run before loadSplashAd, because the listener field is handed to the ad
        // constructor; in the other order the ad would get a null listener.
        onInit();
        mActivity = activity;
        splashManager = this;
        loadSplashAd();
    }

    protected void loadSplashAd() {
        HTLog.d(TAG, "loadSplashAd");
        // The fetch timeout passed is 3000 and the preload page is turned off; the same parameters
        // are used for both orientations.
        SplashAdParams adParams = new SplashAdParams.Builder()
                .setFetchTimeout(3000L)
                .setShowPreLoadPage(false)
                .build();

        Resources resources = mActivity.getResources();
        // Orientation at load time picks the class: landscape creates a LandSplashAd, and any
        // other value (portrait or undefined) creates a SplashAd, so only one of the two fields is
        // set.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLandSplashAd = new LandSplashAd(mActivity, AdConfigHolder.gmUnitIdConfig.getSplashUnitId(), mSplashAdListener, adParams);
        } else {
            mAdSplash = new SplashAd(mActivity, AdConfigHolder.gmUnitIdConfig.getSplashUnitId(), mSplashAdListener, adParams);
        }
    }

    /**
     * Destroys whichever ad this instance created; the null checks let the same call serve both
     * orientations.
     */
    private void onDestroy() {

        if (null != mAdSplash) {
            mAdSplash.destroyAd();
        }
        if (null != mLandSplashAd) {
            mLandSplashAd.destroyAd();
        }

    }

    private void onInit() {


        // Dismissal and onAdFailed(int, String) both destroy the ad, while onAdFailed(String) and
        // onAdShow(String) do nothing.
        mSplashAdListener = new ISplashAdListener() {
            @Override
            public void onAdDismissed() {
                onDestroy();
            }

            @Override
            public void onAdShow() {
                //广告展示回调
                HTStat.getInstance().adShow(mActivity, AdEnums.AdType.SPLASH, AdConfigHolder.gmUnitIdConfig.getSplashUnitId(),null);
            }
            @Override
            public void onAdShow(String pkg) {
            }

            @Override
            public void onAdFailed(String msg) {
            }

            @Override
            public void onAdFailed(int code, String msg) {
                onDestroy();
            }

            @Override
            public void onAdClick() {
                // Like onAdShow(), this reads the splash unit id again from AdConfigHolder when
                // the event fires, not the id used at load time.
                HTStat.getInstance().adClick(mActivity, AdEnums.AdType.SPLASH, AdConfigHolder.gmUnitIdConfig.getSplashUnitId(), null);
            }
        };


    }


}
