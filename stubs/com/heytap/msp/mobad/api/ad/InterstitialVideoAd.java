/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): an interstitial (full-screen)
 * video ad, shown as a Dialog. A load answers on the main looper.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final IInterstitialVideoAdListener listener;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            int failCode = MobAdManager.getLoadFailCode();
            if (failCode != 0) {
                listener.onAdFailed(failCode, "no interstitial video ad");
            } else {
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        AdViews.dialog(activity, "全屏视频广告", listener::onAdClick, listener::onAdClose).show();
        listener.onAdShow();
    }
}
