package com.ht.adsdk.core.utils;

import android.text.TextUtils;

import com.ht.adsdk.core.config.AdConfigHolder;

public class ChannelUtils {

    /**
     * False only when the FORCE_AGREE_PRIVACY meta-data is true.
     */
    public static boolean needAgreePrivacy() {
        return !AdConfigHolder.forceAgreePrivacy;
    }

    /**
     * The backend's trackChannel flag.
     */
    public static boolean needTrack() {
        return AdConfigHolder.trackChannel;
    }

    /**
     * Ads run only when the unit config carries an OPPO app id.
     */
    public static boolean needAd() {
        // The null check comes first, since only AdConfigHolder.load and apply set the config.
        return AdConfigHolder.gmUnitIdConfig != null && !TextUtils.isEmpty(AdConfigHolder.gmUnitIdConfig.getAppId());
    }
}
