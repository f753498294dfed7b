/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): a native template ad. A load
 * answers on the main looper with one plain view; its text reports a click, its close button a
 * close.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

public class NativeTempletAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            int failCode = MobAdManager.getLoadFailCode();
            if (failCode != 0) {
                listener.onAdFailed(new NativeAdError(failCode, "no template ad"));
            } else {
                listener.onAdSuccess(Collections.singletonList(new TempletAdView()));
            }
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
    }

    private class TempletAdView implements INativeTempletAdView {

        private final View adView = AdViews.create(context, "模板广告", "关闭",
                () -> listener.onAdClick(this), () -> listener.onAdClose(this));

        @Override
        public View getAdView() {
            return adView;
        }

        @Override
        public void render() {
            handler.post(() -> {
                listener.onRenderSuccess(this);
                listener.onAdShow(this);
            });
        }

        /**
         * The stand-in's view holds nothing to release; its parent removes it.
         */
        @Override
        public void destroy() {
        }

        @Override
        public int getECPM() {
            return 100;
        }
    }
}
