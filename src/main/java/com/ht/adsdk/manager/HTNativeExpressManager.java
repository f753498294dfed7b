package com.ht.adsdk.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.manager.callback.HTNativeCallback;

/**
 * The feed ad: an OPPO native template ad shown in the middle of the screen, over the activity.
 */
public class HTNativeExpressManager extends HTTempletAdManager {

    private final HTNativeCallback mCallback;

    public HTNativeExpressManager(Activity activity, String adUnitId, HTNativeCallback callback) {
        // Reported under the FEED type.
        super(activity, adUnitId, AdEnums.AdType.FEED, "信息流");
        this.mCallback = callback;
    }

    /**
     * Shows the loaded ad at once, or loads one and shows it when it arrives.
     */
    public void showNativeAd() {
        loadNativeAd(true);
    }

    @Override
    protected FrameLayout.LayoutParams place(FrameLayout container, View adView) {
        // The ad is centred in a container that covers the whole activity.
        container.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onFailed() {
    }

    @Override
    protected void onShown() {
        mCallback.onAdShow();
    }

    @Override
    protected void onClicked() {
        mCallback.onAdClick();
    }

    @Override
    protected void onClosed() {
        mCallback.onAdClose();
    }
}
