/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): an interstitial ad, shown as a
 * Dialog. A load answers on the main looper.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            int failCode = MobAdManager.getLoadFailCode();
            if (failCode != 0) {
                listener.onAdFailed(failCode, "no interstitial ad");
            } else {
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        AdViews.dialog(activity, "插屏广告", listener::onAdClick, listener::onAdClose).show();
        listener.onAdShow();
    }
}
