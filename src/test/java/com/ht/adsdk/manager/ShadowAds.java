/*
 * Robolectric sends the four static game callbacks on Ads to these bodies in any test configured
 * with this shadow. Each call only increments a shared static counter, and tests then read that
 * counter.
 */
package com.ht.adsdk.manager;

import com.ht.adsdk.ya.Ads;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the game's native callbacks on Ads and counts them.
 */
@Implements(Ads.class)
public class ShadowAds {
    public static int pauses, resumes, rewardCompletes, rewardFailures;

    /**
     * The counters are static and outlive a test, so each test's setup calls this first.
     */
    public static void reset() {
        pauses = resumes = rewardCompletes = rewardFailures = 0;
    }

    @Implementation
    protected static void gamePause() {
        pauses++;
    }

    @Implementation
    protected static void gameResume() {
        resumes++;
    }

    @Implementation
    protected static void showRewardVideoComplete() {
        rewardCompletes++;
    }

    @Implementation
    protected static void showRewardVideoFailure() {
        rewardFailures++;
    }
}
