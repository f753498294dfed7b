/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): events of a reward video ad.
 */
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {

    void onAdSuccess();

    void onAdFailed(int code, String msg);

    void onVideoPlayStart();

    void onAdClick();

    /**
     * The user has earned the reward.
     */
    void onReward();

    void onVideoPlayClose();
}
