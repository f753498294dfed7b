package com.ht.adsdk.manager;

import android.content.Context;

import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.manager.IHTApplogManager;
import com.ht.adsdk.core.utils.SPUtils;

/**
 * Records the app start: first activation time, launch count and the duration clock.
 */
public class HTApplogManager implements IHTApplogManager {

    @Override
    public void startApplog() {
        Context context = AdManager.getInstance().getApplication();
        // Each call counts another launch and restarts the duration clock, so it belongs once per
        // app start.
        SPUtils.updateActiveTime(context);
        SPUtils.updateEnterAppTimes(context);
        HTMonitor.durationStartTime = System.currentTimeMillis();
    }
}
