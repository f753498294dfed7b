/*
 * Default reward video callback: both methods only write a debug log, so callers override them to
 * react.
 */
package com.ht.adsdk.core.manager.callback;

import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;

public class HTRewardCallback {

    private static final String TAG = AppConst.TAG_PRE + "HTRewardCallback";

    public void onRewardedAdClosed() {
        HTLog.d(TAG, "onRewardedAdClosed");
    }

    public void onRewardVideoLoadFail() {
        HTLog.d(TAG, "onRewardVideoLoadFail");
    }

}
