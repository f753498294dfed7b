/*
 * Keeps at most one OPPO BannerAd, attached to the bottom of the activity's decor view.
 * loadBannerAd tears down any current banner before creating a new one. Its listener adds the view
 * on onAdReady, counts and reports the show on onAdShow, and closes on failure or onAdClose.
 * closeBanner is the one teardown path. Only when a show was counted does it lower the active-ad
 * count, report the end and call onAdClose, so each counted show ends once. The callback's
 * onAdReady fires at show, not at load.
 */
package com.ht.adsdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.manager.IHTBannerManager;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.manager.banner.HTBannerInitCallback;

/**
 * The OPPO banner at the bottom of the activity. Its unit id is the config's banner unit id; with
 * none there is no banner, onInitSuccess is not called and every call does nothing.
 */
public class HTBannerManager implements IHTBannerManager {
    private static final String TAG = AppConst.TAG_PRE + HTBannerManager.class.getSimpleName();

    private final Activity mActivity;
    private final String mAdUnitId;
    private final HTBannerInitCallback mCallback;
    private BannerAd mBannerAd;
    /**
     * The banner on screen has reported onAdShow, so its close is counted.
     */
    private boolean mShown = false;

    public HTBannerManager(Activity activity, HTBannerInitCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        // The unit id is read once here, so later config changes are not seen by this instance.
        this.mAdUnitId = AdConfigHolder.gmUnitIdConfig.getBannerUnitId();
        // A unit id is all this banner needs to join AdManager's rotation.
        if (!TextUtils.isEmpty(mAdUnitId)) {
            callback.onInitSuccess();
        }
    }

    /**
     * Loads a new banner; the one on screen, if any, gives way to it.
     */
    @Override
    public void loadBannerAd() {
        if (TextUtils.isEmpty(mAdUnitId)) {
            return;
        }
        // Replacing the banner on screen goes through closeBanner, so a shown banner still gets
        // its end reported.
        closeBanner();
        BannerAd bannerAd = new BannerAd(mActivity, mAdUnitId);
        bannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                // The view is attached only when the ad is ready. Until then it has no parent, and
                // closeBanner skips the removal.
                HTLog.d(TAG, "onAdReady");
                ((ViewGroup) mActivity.getWindow().getDecorView()).addView(bannerAd.getAdView(), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }

            @Override
            public void onAdShow() {
                HTLog.d(TAG, "onAdShow");
                mShown = true;
                HTMonitor.activeAdCount.incrementAndGet();
                HTMonitor.adLastShowTime = System.currentTimeMillis();
                HTStat.getInstance().adShow(mActivity, AdEnums.AdType.BANNER, mAdUnitId, null);
                mCallback.onAdReady();
            }

            @Override
            public void onAdFailed(int code, String msg) {
                HTLog.d(TAG, "onAdFailed: code=" + code + ", msg=" + msg);
                HTOppoConfig.tipsAdFailed(mActivity, code, "横幅");
                // The failed ad is destroyed. An end report follows only if onAdShow had set
                // mShown.
                closeBanner();
                mCallback.onAdFailed();
            }

            @Override
            public void onAdClick() {
                HTLog.d(TAG, "onAdClick");
                HTStat.getInstance().adClick(mActivity, AdEnums.AdType.BANNER, mAdUnitId, null);
            }

            @Override
            public void onAdClose() {
                HTLog.d(TAG, "onAdClose");
                closeBanner();
            }
        });
        // The field is set before loadAd, so any listener callback that calls closeBanner finds
        // this ad to tear down.
        mBannerAd = bannerAd;
        bannerAd.loadAd();
    }

    @Override
    public void closeBanner() {
        if (mBannerAd == null) {
            return;
        }
        View adView = mBannerAd.getAdView();
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        mBannerAd.destroyAd();
        mBannerAd = null;
        // The flag is cleared before the count is lowered. Together with mBannerAd being nulled,
        // this makes a repeated closeBanner a no-op that cannot decrement twice.
        if (mShown) {
            mShown = false;
            HTMonitor.activeAdCount.decrementAndGet();
            HTStat.getInstance().adShowEnd(mActivity, AdEnums.AdType.BANNER, mAdUnitId, AdEnums.AdShowResult.success, null);
            mCallback.onAdClose();
        }
    }
}
