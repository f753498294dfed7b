/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): a native advance (self-rendered)
 * ad. A load answers on the main looper with one NativeAdvanceData: creative type 7 (text and a
 * 320x210 image), with compliance details.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.NativeAdvanceData;

import java.util.Collections;

public class NativeAdvanceAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            int failCode = MobAdManager.getLoadFailCode();
            if (failCode != 0) {
                listener.onAdFailed(failCode, "no native advance ad");
            } else {
                listener.onAdSuccess(Collections.singletonList(new NativeAdvanceData(7, true)));
            }
        });
    }
}
