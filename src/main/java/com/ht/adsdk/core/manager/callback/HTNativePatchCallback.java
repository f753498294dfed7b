/*
 * Default callback for native patch ads whose four hooks only log at debug level; subclass and
 * override just the hooks that must react to show, fail, close or confirm.
 */
package com.ht.adsdk.core.manager.callback;

import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;

public class HTNativePatchCallback {

    private static final String TAG = AppConst.TAG_PRE + "HTNativePatchCallback";

    public void onAdShow() {
        HTLog.d(TAG, "onNativePatchAdShow");
    }

    public void onAdFail() {
        HTLog.d(TAG, "onNativePatchAdFail");
    }

    public void onAdClose() {
        HTLog.d(TAG, "onNativePatchAdClose");
    }

    public void onAdConfirm() {
        HTLog.d(TAG, "onNativePatchAdConfirm");
    }

}
