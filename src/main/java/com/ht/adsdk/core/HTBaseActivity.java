package com.ht.adsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;

/**
 * Base of the SDK's own screens. goToMain() opens the game's first screen, named by the
 * MAIN_ACTIVITY meta-data.
 */
public class HTBaseActivity extends Activity {
    private static final String TAG = AppConst.TAG_PRE + "HTBaseActivity";

    protected void goToMain() {
        HTLog.d(TAG, "goToMain " + AdConfigHolder.mainActivity);
        Intent intent = new Intent();
        // The name is looked up in this app's package; it is empty when the MAIN_ACTIVITY
        // meta-data is missing.
        intent.setClassName(this, AdConfigHolder.mainActivity);
        startActivity(intent);
    }
}
