package com.ht.adsdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.manager.banner.HTBannerInitCallback;

import java.util.List;

/**
 * The template banner: an OPPO native template ad at the bottom of the activity. With an empty
 * unit id there is no ad, onInitSuccess is not called and every call does nothing.
 */
public class HTNativeBannerManager {
    private static final String TAG = "HT_AD_" + HTNativeBannerManager.class.getSimpleName();

    private final Activity mActivity;
    private final String mAdUnitId;
    private final HTBannerInitCallback mCallback;
    private NativeTempletAd mNativeTempletAd;

    /**
     * Loaded and not shown yet.
     */
    private INativeTempletAdView mLoadedView;
    private INativeTempletAdView mShownView;
    private FrameLayout mContainer;

    private boolean mLoading = false;
    private boolean mShowWhenLoaded = false;
    /**
     * The shown banner has reported onAdShow, so its close is counted.
     */
    private boolean mShown = false;

    public HTNativeBannerManager(Activity activity, String adUnitId, HTBannerInitCallback callback) {
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        this.mCallback = callback;
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        NativeAdSize adSize = new NativeAdSize.Builder().setWidthInDp(320).build();
        mNativeTempletAd = new NativeTempletAd(activity, adUnitId, adSize, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                HTLog.d(TAG, "onAdSuccess");
                mLoading = false;
                if (list == null || list.isEmpty()) {
                    return;
                }
                mLoadedView = list.get(0);
                if (mShowWhenLoaded) {
                    show();
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                HTLog.d(TAG, "onAdFailed: code=" + error.code + ", msg=" + error.msg);
                mLoading = false;
                mShowWhenLoaded = false;
                HTOppoConfig.tipsAdFailed(mActivity, error.code, "模板横幅");
                mCallback.onAdFailed();
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView view) {
                HTLog.d(TAG, "onRenderSuccess");
            }

            @Override
            public void onRenderFailed(NativeAdError error, INativeTempletAdView view) {
                HTLog.d(TAG, "onRenderFailed: code=" + error.code + ", msg=" + error.msg);
                closeNativeAd();
            }

            @Override
            public void onAdShow(INativeTempletAdView view) {
                HTLog.d(TAG, "onAdShow");
                mShown = true;
                HTMonitor.activeAdCount.incrementAndGet();
                HTMonitor.adLastShowTime = System.currentTimeMillis();
                HTStat.getInstance().adShow(mActivity, AdEnums.AdType.BANNER, mAdUnitId, null);
                mCallback.onAdReady();
            }

            @Override
            public void onAdClick(INativeTempletAdView view) {
                HTLog.d(TAG, "onAdClick");
                HTStat.getInstance().adClick(mActivity, AdEnums.AdType.BANNER, mAdUnitId, null);
            }

            @Override
            public void onAdClose(INativeTempletAdView view) {
                HTLog.d(TAG, "onAdClose");
                closeNativeAd();
            }
        });
        // A unit id is all this banner needs to join AdManager's rotation.
        callback.onInitSuccess();
    }

    /**
     * A preload (false) never cancels a show that is already waiting for the load in flight.
     */
    public void loadNativeAd(boolean showWhenLoaded) {
        if (mNativeTempletAd == null) {
            return;
        }
        if (showWhenLoaded) {
            mShowWhenLoaded = true;
        }
        if (mLoading) {
            return;
        }
        if (mLoadedView != null) {
            if (mShowWhenLoaded) {
                show();
            }
            return;
        }
        mLoading = true;
        mNativeTempletAd.loadAd();
    }

    private void show() {
        // A refresh replaces the banner still on screen.
        closeNativeAd();
        mShowWhenLoaded = false;
        mShownView = mLoadedView;
        mLoadedView = null;
        mContainer = new FrameLayout(mActivity);
        mContainer.addView(mShownView.getAdView());
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mShownView.render();
    }

    public void closeNativeAd() {
        if (mContainer == null) {
            return;
        }
        ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mContainer);
        mContainer = null;
        mShownView.destroy();
        mShownView = null;
        if (mShown) {
            mShown = false;
            HTMonitor.activeAdCount.decrementAndGet();
            HTStat.getInstance().adShowEnd(mActivity, AdEnums.AdType.BANNER, mAdUnitId, AdEnums.AdShowResult.success, null);
            mCallback.onAdClose();
        }
    }
}
