package com.ht.adsdk.core.manager;

import com.ht.adsdk.core.manager.callback.HTRewardCallback;

public interface IHTRewardManager {

    void loadRewardAd();

    /**
     * Overload whose flag states whether the ad is shown once loaded.
     */
    void loadRewardAd(boolean showWhenLoaded);

    void setCallback(HTRewardCallback htRewardCallback);

    boolean isRewardAdReady();

    boolean isShowCompleted();

    void showRewardAd(boolean gameReward);

    void showRewardNotReadyTip();

    void closeReward();

    /**
     * The name is used as it stands.
     */
    void tr();

    void destroy();

    boolean needCallback();

}
