/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): a banner ad. Its view exists
 * from the start; a load answers on the main looper with ready and show. Its text reports a click,
 * its close button a close.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        adView = AdViews.create(activity, "横幅广告", "关闭", () -> listener.onAdClick(), () -> listener.onAdClose());
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        handler.post(() -> {
            int failCode = MobAdManager.getLoadFailCode();
            if (failCode != 0) {
                listener.onAdFailed(failCode, "no banner ad");
                return;
            }
            listener.onAdReady();
            listener.onAdShow();
        });
    }

    /**
     * Drops a load that has not answered yet.
     */
    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
    }
}
