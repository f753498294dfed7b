/*
 * Contract for the ad facade: it exposes the Application, shows a complex ad chosen by a code,
 * handles exit and banner toggling, and hands out each per-format manager.
 */
package com.ht.adsdk.core.manager;

import android.app.Activity;
import android.app.Application;

public interface IAdManager {

    Application getApplication();

    boolean showComplexAd(Integer code);

    boolean exit(Activity activity);

    void triggerBanner(boolean show);

    IHTShilingManager getShilingManager();

    IHTRewardManager getRewardManager();

    IHTNativePatchManager getNativePatchManager();

    IHTNativePatchManager getNativeGamePatchManager();

    IHTBannerManager getBannerManager();

    IHTCountdownManager getCountdownManager();

}
