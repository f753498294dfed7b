package com.ht.adsdk.ya;

import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;

import java.util.ArrayList;

/**
 * Tells the game how its ad requests ended.
 */
public class AdsListener {
    private static final String TAG = AppConst.TAG_PRE + AdsListener.class.getSimpleName();

    /**
     * The reward video the game asked for (with these args) will not be shown.
     */
    public static void showRewardVideoFailure(ArrayList<Object> args) {
        HTLog.d(TAG, "showRewardVideoFailure args=" + args);
        try {
            Ads.showRewardVideoFailure();
        } catch (Throwable e) {
            HTLog.e(TAG, "showRewardVideoFailure error");
        }
    }
}
