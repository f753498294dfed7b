/*
 * Default interstitial callback: each method only writes a debug log, so callers override the ones
 * they need to act on.
 */
package com.ht.adsdk.core.manager.callback;

import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;

public class HTInterstitialCallback {

    private static final String TAG = AppConst.TAG_PRE + "HTInterstitialCallback";

    public void onInterstitialClosed() {
        HTLog.d(TAG, "onInterstitialClosed");
    }

    public void onInterstitialLoadFail() {
        HTLog.d(TAG, "onInterstitialLoadFail");
    }

}
