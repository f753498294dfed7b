package com.ht.adsdk.manager;

import android.app.Activity;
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
import com.ht.adsdk.core.manager.callback.HTNativeCallback;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;

import java.util.List;

/**
 * The feed ad: an OPPO native template ad shown in the middle of the screen, over the activity,
 * in a FrameLayout added to the decor view.
 */
public class HTNativeExpressManager {
    private static final String TAG = "HT_AD_" + HTNativeExpressManager.class.getSimpleName();

    private final Activity mActivity;
    private final String mAdUnitId;
    private final HTNativeCallback mCallback;
    private final NativeTempletAd mNativeTempletAd;

    /**
     * Loaded and not shown yet.
     */
    private INativeTempletAdView mLoadedView;
    private INativeTempletAdView mShownView;
    private FrameLayout mContainer;

    private boolean mLoading = false;
    private boolean mShowWhenLoaded = false;
    /**
     * The shown ad has reported onAdShow, so its close is counted.
     */
    private boolean mShown = false;

    public HTNativeExpressManager(Activity activity, String adUnitId, HTNativeCallback callback) {
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        this.mCallback = callback;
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
                HTOppoConfig.tipsAdFailed(mActivity, error.code, "信息流");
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
                HTStat.getInstance().adShow(mActivity, AdEnums.AdType.FEED, mAdUnitId, null);
                mCallback.onAdShow();
            }

            @Override
            public void onAdClick(INativeTempletAdView view) {
                HTLog.d(TAG, "onAdClick");
                HTStat.getInstance().adClick(mActivity, AdEnums.AdType.FEED, mAdUnitId, null);
                mCallback.onAdClick();
            }

            @Override
            public void onAdClose(INativeTempletAdView view) {
                HTLog.d(TAG, "onAdClose");
                closeNativeAd();
            }
        });
    }

    /**
     * A preload (false) never cancels a show that is already waiting for the load in flight.
     */
    public void loadNativeAd(boolean showWhenLoaded) {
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

    /**
     * Shows the loaded ad at once, or loads one and shows it when it arrives.
     */
    public void showNativeAd() {
        loadNativeAd(true);
    }

    private void show() {
        // A feed still on screen gives way to the new one.
        closeNativeAd();
        mShowWhenLoaded = false;
        mShownView = mLoadedView;
        mLoadedView = null;
        mContainer = new FrameLayout(mActivity);
        mContainer.addView(mShownView.getAdView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShownView.render();
    }

    /**
     * Removes the feed on screen, if any (also message 39).
     */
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
            HTStat.getInstance().adShowEnd(mActivity, AdEnums.AdType.FEED, mAdUnitId, AdEnums.AdShowResult.success, null);
            mCallback.onAdClose();
        }
    }
}
