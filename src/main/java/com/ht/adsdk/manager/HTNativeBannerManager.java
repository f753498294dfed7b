package com.ht.adsdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.manager.banner.HTBannerInitCallback;

/**
 * The template banner: an OPPO native template ad at the bottom of the activity. With an empty
 * unit id there is no ad, onInitSuccess is not called and every call does nothing.
 */
public class HTNativeBannerManager extends HTTempletAdManager {

    private final HTBannerInitCallback mCallback;

    public HTNativeBannerManager(Activity activity, String adUnitId, HTBannerInitCallback callback) {
        // Reported under the BANNER type, with its own display name.
        super(activity, adUnitId, AdEnums.AdType.BANNER, "模板横幅");
        this.mCallback = callback;
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // A unit id is all this banner needs to join AdManager's rotation.
        callback.onInitSuccess();
    }

    @Override
    public void loadNativeAd(boolean showWhenLoaded) {
        // With no unit id nothing loads, so no callback ever fires.
        if (TextUtils.isEmpty(mAdUnitId)) {
            return;
        }
        super.loadNativeAd(showWhenLoaded);
    }

    @Override
    protected FrameLayout.LayoutParams place(FrameLayout container, View adView) {
        // The ad fills the container, which runs across the bottom of the activity.
        container.addView(adView);
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    protected void onFailed() {
        mCallback.onAdFailed();
    }

    @Override
    protected void onShown() {
        mCallback.onAdReady();
    }

    @Override
    protected void onClicked() {
    }

    @Override
    protected void onClosed() {
        mCallback.onAdClose();
    }
}
