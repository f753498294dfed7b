/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api), an ad service that can't be had
 * here: init and loads answer on the main looper; a test's own call can make them fail.
 */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {

    private static final MobAdManager sInstance = new MobAdManager();

    private static int sLoadFailCode = 0;
    private static boolean sInitFail = false;

    public static MobAdManager getInstance() {
        return sInstance;
    }

    /**
     * Test switch: a non-zero code makes every later load fail with it; 0 (the default) lets loads
     * succeed.
     */
    public static void setLoadFailCode(int code) {
        sLoadFailCode = code;
    }

    /**
     * Test switch: makes init fail even with an app id.
     */
    public static void setInitFail(boolean fail) {
        sInitFail = fail;
    }

    /**
     * Read by the stand-in's ads when a load answers.
     */
    public static int getLoadFailCode() {
        return sLoadFailCode;
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sInitFail || TextUtils.isEmpty(appId)) {
                listener.onFailed("init failed, appId=" + appId);
            } else {
                listener.onSuccess();
            }
        });
    }
}
