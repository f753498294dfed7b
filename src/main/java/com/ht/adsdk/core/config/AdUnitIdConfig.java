/*
 * Wraps the unit config JSON and reads each setting on demand with the opt getters. It keeps the
 * given object itself, so nothing is checked at construction and each call sees the object as it
 * is then. Texts give "", numbers 0 and booleans false when the key is missing or cannot be
 * converted; getFeedAutoCloseSecond and getSceneConfig give null instead. AdConfigHolder builds
 * one from stored, bundled or backend JSON and replaces it whole on each update.
 */
package com.ht.adsdk.core.config;

import org.json.JSONObject;

/**
 * Ad unit ids and ad rules of the app, read from JSON whose field names are the getter names
 * without "get" (for example "rewardUnitId"). Absent numbers read as 0, absent texts as "".
 */
public class AdUnitIdConfig {

    /**
     * Position.pos holds one of these names.
     */
    public enum Pos {TOP, CENTER, BOTTOM}

    public enum Align {LEFT, CENTER, RIGHT}

    /**
     * Changes made to the passed object after construction show up in every getter.
     */
    private final JSONObject json;

    /**
     * json must not be null, because every getter calls a method on it.
     */
    public AdUnitIdConfig(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public String getAppId() {
        // ChannelUtils.needAd checks this id: an empty value turns ads off and also sends an empty
        // appId in HTApiClient posts.
        return json.optString("appId");
    }

    public String getAppSecret() {
        return json.optString("appSecret");
    }

    public String getSplashUnitId() {
        return json.optString("splashUnitId");
    }

    public String getBannerUnitId() {
        return json.optString("bannerUnitId");
    }

    public String getRewardUnitId() {
        return json.optString("rewardUnitId");
    }

    public String getInsertUnitId() {
        return json.optString("insertUnitId");
    }

    public String getInterFullUnitId() {
        return json.optString("interFullUnitId");
    }

    public String getFeedUnitId() {
        return json.optString("feedUnitId");
    }

    public String getSelfRenderUnitId() {
        return json.optString("selfRenderUnitId");
    }

    public String getNativeBannerUnitId() {
        return json.optString("nativeBannerUnitId");
    }

    public String getNativeBanner2UnitId() {
        return json.optString("nativeBanner2UnitId");
    }

    /**
     * Read with optInt, so a value given as text, such as "30", still reads as 30, and a fraction
     * such as 30.9 is cut to 30.
     */
    public int getBannerRefreshSecond() {
        return json.optInt("bannerRefreshSecond");
    }

    public int getNativeBannerRefreshSecond() {
        return json.optInt("nativeBannerRefreshSecond");
    }

    public int getBanner2RefreshSecond() {
        return json.optInt("banner2RefreshSecond");
    }

    public int getBanner3RefreshSecond() {
        return json.optInt("banner3RefreshSecond");
    }

    public int getBannerCooling() {
        return json.optInt("bannerCooling");
    }

    public int getBannerDelay() {
        return json.optInt("bannerDelay");
    }

    public int getEnterAdType() {
        return json.optInt("enterAdType");
    }

    public int getAfterRewardAdType() {
        return json.optInt("afterRewardAdType");
    }

    public int getTimingAdType() {
        return json.optInt("timingAdType");
    }

    public int getRewardTimingInsert() {
        return json.optInt("rewardTimingInsert");
    }

    public int getRewardTimingInsertAdType() {
        return json.optInt("rewardTimingInsertAdType");
    }

    public int getSkipRewardCount() {
        return json.optInt("skipRewardCount");
    }

    public int getSceneRandomRatio() {
        return json.optInt("sceneRandomRatio");
    }

    public int getFullVideoCloseAdRatio() {
        return json.optInt("fullVideoCloseAdRatio");
    }

    public int getFullVideoCloseInsertRatio() {
        return json.optInt("fullVideoCloseInsertRatio");
    }

    public int getFullVideoTimesInsert() {
        return json.optInt("fullVideoTimesInsert");
    }

    public int getInsertCoolDownSecond() {
        return json.optInt("insertCoolDownSecond");
    }

    public int getSceneCoolDownSecond() {
        return json.optInt("sceneCoolDownSecond");
    }

    public int getTimingInterPeriod() {
        return json.optInt("timingInterPeriod");
    }

    /**
     * The result comes from optInt through autoboxing, so it is never null despite the Integer
     * type; a missing key gives 0.
     */
    public Integer getInsertAdType() {
        return json.optInt("insertAdType");
    }

    public Integer getFullVideoAdType() {
        return json.optInt("fullVideoAdType");
    }

    public Integer getFullVideoTimesInsertAdType() {
        return json.optInt("fullVideoTimesInsertAdType");
    }

    public Integer getTimingAdModel() {
        return json.optInt("timingAdModel");
    }

    public Integer getOrientation() {
        return json.optInt("orientation");
    }

    /**
     * optBoolean also accepts the text "true" or "false" in any letter case.
     */
    public boolean getRewardFirstInsert() {
        return json.optBoolean("rewardFirstInsert");
    }

    public boolean getRewardFirstFullVideo() {
        return json.optBoolean("rewardFirstFullVideo");
    }

    /**
     * Null when no feed auto close is configured.
     */
    public Integer getFeedAutoCloseSecond() {
        // has is checked first because optInt alone would turn a missing key into 0. A key that is
        // present but not a number still gives 0.
        return json.has("feedAutoCloseSecond") ? json.optInt("feedAutoCloseSecond") : null;
    }

    /**
     * Scene id to a JSON array of complex ad types, or null when the app has no scene config.
     */
    public JSONObject getSceneConfig() {
        // optJSONObject also gives null when the key holds something other than an object, such as
        // an array.
        return json.optJSONObject("sceneConfig");
    }
}
