/*
 * Runs one OPPO native template ad from load to removal. loadNativeAd either starts a load or
 * shows a view that is already held, and onAdSuccess keeps the first returned view and shows it if
 * a show is pending. show moves that view from mLoadedView to mShownView, wraps it in a fresh
 * container on the decor view and renders it. closeNativeAd undoes this, and it updates HTMonitor
 * and HTStat only after onAdShow has set mShown. The flags mLoading and mShowWhenLoaded are shared
 * between the public calls and the listener callbacks, and subclasses hear the outcome through the
 * four abstract hooks.
 */
package com.ht.adsdk.manager;

import android.app.Activity;
import android.view.View;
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
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;

import java.util.List;

/**
 * An OPPO native template ad over the activity, in a FrameLayout added to the decor view. One ad
 * is loaded at a time and shown once; subclasses say where it sits and whom to tell.
 */
abstract class HTTempletAdManager {
    /**
     * getClass() makes the tag name the concrete subclass, not this abstract class.
     */
    private final String mTag = AppConst.TAG_PRE + getClass().getSimpleName();

    protected final Activity mActivity;
    protected final String mAdUnitId;
    private final AdEnums.AdType mAdType;
    /**
     * A single NativeTempletAd built here serves every load, and all of its results arrive through
     * the listener below.
     */
    private final NativeTempletAd mNativeTempletAd;

    /**
     * Loaded and not shown yet.
     */
    private INativeTempletAdView mLoadedView;
    /**
     * Set in show and cleared in closeNativeAd together with mContainer, so the two are null or
     * non-null at the same time; closeNativeAd checks only mContainer before it destroys this
     * view.
     */
    private INativeTempletAdView mShownView;
    private FrameLayout mContainer;

    /**
     * True from loadAd until onAdSuccess or onAdFailed, and while true it stops a second request
     * from starting.
     */
    private boolean mLoading = false;
    private boolean mShowWhenLoaded = false;
    /**
     * The shown ad has reported onAdShow, so its close is counted.
     */
    private boolean mShown = false;

    HTTempletAdManager(Activity activity, String adUnitId, AdEnums.AdType adType, String adName) {
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        this.mAdType = adType;
        // Only the width is fixed, at 320 dp; no height is set in the builder.
        NativeAdSize adSize = new NativeAdSize.Builder().setWidthInDp(320).build();
        mNativeTempletAd = new NativeTempletAd(activity, adUnitId, adSize, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                HTLog.d(mTag, "onAdSuccess");
                mLoading = false;
                // A null or empty list clears mLoading but leaves mShowWhenLoaded set, so the next
                // loadNativeAd call, even a preload, starts a new load that shows when it arrives.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first view is kept, and any others in the list are dropped.
                mLoadedView = list.get(0);
                if (mShowWhenLoaded) {
                    show();
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                HTLog.d(mTag, "onAdFailed: code=" + error.code + ", msg=" + error.msg);
                mLoading = false;
                // The failure drops a pending show, so a later preload that succeeds will not show
                // by itself.
                mShowWhenLoaded = false;
                HTOppoConfig.tipsAdFailed(mActivity, error.code, adName);
                // Called for failed preloads too, not only for loads that were meant to be shown.
                onFailed();
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView view) {
                HTLog.d(mTag, "onRenderSuccess");
            }

            @Override
            public void onRenderFailed(NativeAdError error, INativeTempletAdView view) {
                HTLog.d(mTag, "onRenderFailed: code=" + error.code + ", msg=" + error.msg);
                // If onAdShow has not arrived yet, mShown is still false, so the container is
                // removed without any close being counted and without onClosed.
                closeNativeAd();
            }

            @Override
            public void onAdShow(INativeTempletAdView view) {
                HTLog.d(mTag, "onAdShow");
                // This flag gates the close accounting in closeNativeAd, so each increment of
                // activeAdCount here is matched by exactly one decrement.
                mShown = true;
                HTMonitor.activeAdCount.incrementAndGet();
                HTMonitor.adLastShowTime = System.currentTimeMillis();
                HTStat.getInstance().adShow(mActivity, mAdType, mAdUnitId, null);
                onShown();
            }

            @Override
            public void onAdClick(INativeTempletAdView view) {
                HTLog.d(mTag, "onAdClick");
                HTStat.getInstance().adClick(mActivity, mAdType, mAdUnitId, null);
                onClicked();
            }

            @Override
            public void onAdClose(INativeTempletAdView view) {
                HTLog.d(mTag, "onAdClose");
                // A close by the user takes the same path as a close made in code.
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
        // During a load a show request only sets the flag, and onAdSuccess acts on it. Example:
        // loadNativeAd(false) starts the request, loadNativeAd(true) then only sets
        // mShowWhenLoaded, and the ad is shown when onAdSuccess arrives.
        if (mLoading) {
            return;
        }
        // A view that is already held is reused without a new request, and a preload made while
        // one is held does nothing.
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
        // An ad still on screen gives way to the new one.
        closeNativeAd();
        mShowWhenLoaded = false;
        // The view is handed over and mLoadedView is cleared, so each loaded view is shown once
        // and the next show needs a new load.
        mShownView = mLoadedView;
        mLoadedView = null;
        mContainer = new FrameLayout(mActivity);
        // The subclass puts the ad view into the new container and chooses where the container
        // sits.
        FrameLayout.LayoutParams params = place(mContainer, mShownView.getAdView());
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mContainer, params);
        // Rendering comes after the container is attached, and onRenderSuccess or onRenderFailed
        // and onAdShow then arrive through the listener.
        mShownView.render();
    }

    /**
     * Removes the ad on screen, if any.
     */
    public void closeNativeAd() {
        // With no container nothing is on screen, so repeated calls and the call at the start of
        // each show do nothing here.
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
            // The result is always success; close reasons are not told apart here.
            HTStat.getInstance().adShowEnd(mActivity, mAdType, mAdUnitId, AdEnums.AdShowResult.success, null);
            onClosed();
        }
    }

    /**
     * Puts the ad view into the container; returns where the container sits on the decor view.
     */
    protected abstract FrameLayout.LayoutParams place(FrameLayout container, View adView);

    /**
     * Called after the failure tip has been shown.
     */
    protected abstract void onFailed();

    /**
     * Called after the show has been counted in HTMonitor and HTStat.
     */
    protected abstract void onShown();

    protected abstract void onClicked();

    /**
     * Called only for an ad that reported onAdShow, after it has been removed and its end has been
     * counted.
     */
    protected abstract void onClosed();
}
