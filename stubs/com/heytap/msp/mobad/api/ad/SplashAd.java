/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): a splash ad. It loads at once
 * (answering on the main looper), lies over the activity, and dismisses itself after 3 seconds or
 * at its skip button.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd {

    private static final long SHOW_MILLIS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ISplashAdListener listener;
    private View adView;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        handler.post(() -> {
            int failCode = MobAdManager.getLoadFailCode();
            if (failCode != 0) {
                listener.onAdFailed(failCode, "no splash ad");
                return;
            }
            adView = AdViews.create(activity, "开屏广告", "跳过", listener::onAdClick, this::dismiss);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(adView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            handler.postDelayed(this::dismiss, SHOW_MILLIS);
        });
    }

    private void dismiss() {
        // Skip and timeout can both arrive; only the first one dismisses.
        if (adView == null) {
            return;
        }
        removeView();
        listener.onAdDismissed();
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        removeView();
    }

    private void removeView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
