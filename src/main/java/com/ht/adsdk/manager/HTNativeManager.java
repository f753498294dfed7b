package com.ht.adsdk.manager;

import android.app.Activity;

/**
 * The self-render ad slot. AdManager only builds it; it keeps the activity and the unit id.
 */
public class HTNativeManager {
    private final Activity mActivity;
    private final String mAdUnitId;

    /**
     * Only stores the activity and unit id as given; building one loads or shows nothing.
     */
    public HTNativeManager(Activity activity, String adUnitId) {
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
    }
}
