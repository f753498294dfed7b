package com.ht.adsdk.core.constants;

/**
 * 广告枚举定义
 */
public class AdEnums {

    /**
     * Ad placements; name() is the placementType sent to the backend.
     */
    public enum AdType {
        /**
         * Renaming a constant changes the placementType the backend receives.
         */
        SPLASH,
        BANNER,
        INSERT,
        FULL_VIDEO,
        REWARD_VIDEO,
        FEED,
        NATIVE_BANNER,
        NATIVE_BANNER2,
        DRAW
    }

    /**
     * Tracked ad events with the phrase that the event name ends with.
     */
    public enum AdEvent {
        EVENT_AD_SHOW("show"),
        EVENT_AD_SHOW_END("show_end"),
        EVENT_AD_CLICK("click");

        private final String phrase;

        AdEvent(String phrase) {
            this.phrase = phrase;
        }

        public String getPhrase() {
            return phrase;
        }
    }

    /**
     * How a shown ad ended.
     */
    public enum AdShowResult {
        /**
         * Names are lower case, so name() gives "success", "skip" or "fail".
         */
        success,
        skip,
        fail
    }
}
