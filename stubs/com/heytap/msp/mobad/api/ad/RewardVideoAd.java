/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): a reward video ad, shown as a
 * Dialog. A load answers on the main looper; closing a shown ad reports the reward, then the close.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

public class RewardVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final IRewardVideoAdListener listener;
    private boolean ready;
    private Dialog dialog;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            int failCode = MobAdManager.getLoadFailCode();
            if (failCode != 0) {
                listener.onAdFailed(failCode, "no reward video ad");
                return;
            }
            ready = true;
            listener.onAdSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        dialog = AdViews.dialog(activity, "激励视频广告", listener::onAdClick, () -> {
            listener.onReward();
            listener.onVideoPlayClose();
        });
        dialog.show();
        listener.onVideoPlayStart();
    }

    /**
     * Closes a shown ad.
     */
    public void destroyAd() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
