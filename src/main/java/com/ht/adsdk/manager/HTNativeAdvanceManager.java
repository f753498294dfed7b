package com.ht.adsdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.ht.adsdk.R;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.manager.banner.HTBannerInitCallback;
import com.ht.adsdk.manager.nativead.ComplianceInfoUtils;
import com.ht.adsdk.manager.nativead.NativeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;
import java.util.List;

/**
 * A self-rendered banner (NATIVE_BANNER or NATIVE_BANNER2): each show loads one OPPO native
 * advance ad and renders it with NativeAdapter at the bottom of the activity. With an empty unit
 * id there is no ad, onInitSuccess is not called and every call does nothing.
 */
public class HTNativeAdvanceManager {
    private static final String TAG = AppConst.TAG_PRE + HTNativeAdvanceManager.class.getSimpleName();

    private final AdEnums.AdType mAdType;
    private final Activity mActivity;
    private final String mAdUnitId;
    private final HTBannerInitCallback mCallback;
    /**
     * Null when the unit id is empty. show() checks for it, and close() then never has anything to
     * remove.
     */
    private NativeAdvanceAd mNativeAdvanceAd;
    private FrameLayout mContainer;
    /**
     * The banner on screen has reported onShow, so its close is counted.
     */
    private boolean mShown = false;

    public HTNativeAdvanceManager(AdEnums.AdType adType, Activity activity, String adUnitId, HTBannerInitCallback callback) {
        this.mAdType = adType;
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        this.mCallback = callback;
        // The fields are set before this return, so the object stays usable but inert.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        mNativeAdvanceAd = new NativeAdvanceAd(activity, adUnitId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                HTLog.d(TAG, mAdType + " onAdSuccess");
                // Only the first ad is used, and an empty list reports neither success nor
                // failure.
                if (list != null && !list.isEmpty()) {
                    render(list.get(0));
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                HTLog.d(TAG, mAdType + " onAdFailed: code=" + code + ", msg=" + msg);
                HTOppoConfig.tipsAdFailed(mActivity, code, "原生横幅");
                // Nothing is rendered, so the banner already on screen, if any, stays.
                mCallback.onAdFailed();
            }
        });
        // A unit id is all this banner needs to join AdManager's rotation.
        callback.onInitSuccess();
    }

    public void show() {
        if (mNativeAdvanceAd == null) {
            return;
        }
        // Every show is a new load, and render replaces whatever is on screen.
        mNativeAdvanceAd.loadAd();
    }

    private void render(INativeAdvanceData data) {
        // A refresh replaces the banner still on screen.
        close();
        // NativeAdapter shows its images through ImageLoader, which must be set up first.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity.getApplicationContext()));
        }
        FrameLayout container = new FrameLayout(mActivity);
        // The close button is wired to close(), which counts the end like any other close.
        ViewGroup adView = NativeAdapter.createViewByData(mActivity, container, data, this::close, true);
        if (adView == null) {
            HTLog.d(TAG, mAdType + " no layout for creative type " + data.getCreativeType());
            // close() above already removed the previous banner, so nothing is left on screen.
            mCallback.onAdFailed();
            return;
        }
        // NativeAdapter keeps one view per creative type, which the other native banner may hold.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Set after attaching; onShow compares against it to drop stale exposures.
        mContainer = container;
        // bindCompliance looks its block up in the activity, so the view is attached first.
        ComplianceInfoUtils.bindCompliance(mActivity, data, container);
        data.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onShow() {
                HTLog.d(TAG, mAdType + " onShow");
                // A banner closed before its exposure arrived is not counted.
                if (mContainer != container) {
                    return;
                }
                // Set before counting, so close() undoes exactly this increment.
                mShown = true;
                HTMonitor.activeAdCount.incrementAndGet();
                HTMonitor.adLastShowTime = System.currentTimeMillis();
                HTStat.getInstance().adShow(mActivity, mAdType, mAdUnitId, null);
                mCallback.onAdReady();
            }

            @Override
            public void onClick() {
                HTLog.d(TAG, mAdType + " onClick");
                HTStat.getInstance().adClick(mActivity, mAdType, mAdUnitId, null);
            }
        });
        // Only the click_bn view is registered as clickable for the ad.
        data.bindToView(mActivity, container, Collections.singletonList(adView.findViewById(R.id.click_bn)));
    }

    /**
     * Removes the banner on screen, if any; NativeAdapter's close button comes here too.
     */
    public void close() {
        if (mContainer == null) {
            return;
        }
        ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mContainer);
        // Frees NativeAdapter's shared view for the next show.
        mContainer.removeAllViews();
        mContainer = null;
        // Each counted show is undone once. A banner closed before its exposure reports no close.
        if (mShown) {
            mShown = false;
            HTMonitor.activeAdCount.decrementAndGet();
            HTStat.getInstance().adShowEnd(mActivity, mAdType, mAdUnitId, AdEnums.AdShowResult.success, null);
            mCallback.onAdClose();
        }
    }
}
