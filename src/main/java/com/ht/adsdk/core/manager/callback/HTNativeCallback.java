/*
 * Default native ad callback whose show, close and click methods only write a debug log;
 * subclasses override them to react to each event.
 */
package com.ht.adsdk.core.manager.callback;

import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;

public class HTNativeCallback {

    private static final String TAG = AppConst.TAG_PRE + "HTNativeCallback";

    public void onAdShow() {
        HTLog.d(TAG, "onAdShow");
    }

    public void onAdClose() {
        HTLog.d(TAG, "onAdClose");
    }

    public void onAdClick() {
        HTLog.d(TAG, "onAdClick");
    }

}
