package com.ht.adsdk.core.manager;

import com.ht.adsdk.core.manager.callback.HTRewardCallback;

public interface IHTRewardManager {

    void loadRewardAd();

    /**
     * Overload with a sandbox flag, and showRewardAd takes the same flag.
     */
    void loadRewardAd(boolean sandbox);

    void setCallback(HTRewardCallback htRewardCallback);

    boolean isRewardAdReady();

    boolean isShowCompleted();

    void showRewardAd(boolean sandbox);

    void showRewardNotReadyTip();

    void closeReward();

    /**
     * The name is used as it stands.
     */
    void tr();

    void destroy();

    boolean needCallback();

}
