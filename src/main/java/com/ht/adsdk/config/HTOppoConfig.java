package com.ht.adsdk.config;

import android.content.Context;
import android.widget.Toast;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;

/**
 * Banner switches and the failed-load tip shared by the OPPO ad managers.
 */
public class HTOppoConfig {
    private static final String TAG = AppConst.TAG_PRE + HTOppoConfig.class.getSimpleName();

    /**
     * Banners closed so far; AdManager adds one for each banner close.
     */
    public static int bannerCount = 0;

    /**
     * Whether the game has switched banners on (AdManager.triggerBanner).
     */
    public static boolean isBannerShow = false;

    /**
     * Banners are switched on for this channel.
     */
    public static boolean isShowBanner() {
        // Fixed for this channel; the game's own switch is isBannerShow.
        return true;
    }

    /**
     * Logs a failed load; in debug mode a Toast shows it too.
     */
    public static void tipsAdFailed(Context context, int code, String adName) {
        HTLog.e(TAG, adName + "广告加载失败, code=" + code);
        // Toast needs a Looper thread, so with debug on this must be called on the main thread.
        if (AdConfigHolder.debug) {
            Toast.makeText(context, adName + "广告加载失败: " + code, Toast.LENGTH_SHORT).show();
        }
    }
}
