package com.ht.adsdk;

import android.app.Application;
import android.content.Context;

import com.ht.adsdk.boot.AdManager;

/**
 * The app's start: attaches the SDK before anything else runs.
 */
public class HTApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // Must run first: AdManager reads the package manager and assets through this context.
        super.attachBaseContext(base);
        AdManager.getInstance().attachBaseContext(this);
    }
}
