package com.ht.adsdk.core.manager;

/**
 * The countdown length is not a parameter; implementations choose it.
 */
public interface IHTCountdownManager {

    /**
     * Counts down over the game, then shows the complex ad of the given type.
     */
    void startCountdown(int adType);

}
