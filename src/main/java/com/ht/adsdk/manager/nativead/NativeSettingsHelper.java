/*
 * Loads native-ad layout and button styling values from a private SharedPreferences file once,
 * during construction. The values are kept in fields whose initializers act as the defaults.
 * getParams then exposes the button styling values as a map, under names that differ from the
 * stored keys. Callers therefore see a snapshot of what was stored when the helper was created.
 * Nothing here writes the preferences, so later changes to that file only show up in a new
 * instance.
 */
package com.ht.adsdk.manager.nativead;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class NativeSettingsHelper {

    private static final String SHARED_PREFERENCE_NAME = "native_advance_config";
    private final static String KEY_APP_INFO_SHOW_LINES = "appInfoShowLines";
    private final static String KEY_APP_INFO_START_MARGIN = "appInfoStartMargin";
    private final static String KEY_APP_INFO_BOTTOM_MARGIN = "appInfoBottomMargin";
    private final static String KEY_PRIVACY_START_MARGIN = "privacyStartMargin";
    private final static String KEY_PRIVACY_BOTTOM_MARGIN = "privacyBottomMargin";
    private final static String KEY_CLOSE_BTN_POSITION = "closeButtonPosition";
    private final static String KEY_BUTTON_WIDTH = "buttonWidth";
    private final static String KEY_BUTTON_HEIGHT= "buttonHeight";
    private final static String KEY_BUTTON_END_MARGIN = "buttonEndMargin";
    private final static String KEY_BUTTON_BOTTOM_MARGIN= "buttonBottomMargin";
    private final static String KEY_BUTTON_TEXT_SIZE = "buttonTextSize";
    private final static String KEY_BUTTON_TEXT_COLOR = "buttonTextColor";
    private final static String KEY_BUTTON_BACKGROUND_COLOR = "buttonBackgroundColor";
    private final static String KEY_BUTTON_BORDER_COLOR = "buttonBorderColor";
    private final static String KEY_BUTTON_BORDER_RADIUS = "buttonBorderRadius";

    /**
     * Opened in the constructor and only read there.
     */
    private final SharedPreferences mSharedPreferences;

    /**
     * These initializers are the defaults kept whenever the matching key is absent. The three
     * colors are packed ARGB ints: 0xFF0095FF and 0xFFFFFFFF have full alpha, while the border
     * default 0x00000000 has zero alpha and is fully transparent.
     */
    private int mAppInfoShowLines = 1;
    private int mAppInfoStartMargin  = 16;
    private int mAppInfoBottomMargin = 38;
    private int mPrivacyStartMargin = 16;
    private int mPrivacyBottomMargin = 16;
    private int mCloseButtonPosition = 1;
    private int mButtonWidth = 74;
    private int mButtonHeight = 32;
    private int mButtonEndMargin = 30;
    private int mButtonBottomMargin = 16;
    private int mButtonTextSize = 12;
    private int mButtonTextColor = 0xFFFFFFFF;
    private int mButtonBackgroundColor = 0xFF0095FF;
    private int mButtonBorderColor = 0x00000000;
    private int mButtonBorderRadius = 50;

    public NativeSettingsHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);

        // Each read passes the field's current value as the fallback, so a missing key leaves the
        // initializer value in place. A key stored with a non-int type makes getInt throw
        // ClassCastException, and the constructor fails.
        mAppInfoShowLines = mSharedPreferences.getInt(KEY_APP_INFO_SHOW_LINES, mAppInfoShowLines);
        mAppInfoStartMargin = mSharedPreferences.getInt(KEY_APP_INFO_START_MARGIN, mAppInfoStartMargin);
        mAppInfoBottomMargin = mSharedPreferences.getInt(KEY_APP_INFO_BOTTOM_MARGIN, mAppInfoBottomMargin);
        mPrivacyStartMargin = mSharedPreferences.getInt(KEY_PRIVACY_START_MARGIN, mPrivacyStartMargin);
        mPrivacyBottomMargin = mSharedPreferences.getInt(KEY_PRIVACY_BOTTOM_MARGIN, mPrivacyBottomMargin);
        mCloseButtonPosition = mSharedPreferences.getInt(KEY_CLOSE_BTN_POSITION, mCloseButtonPosition);
        mButtonWidth = mSharedPreferences.getInt(KEY_BUTTON_WIDTH, mButtonWidth);
        mButtonHeight = mSharedPreferences.getInt(KEY_BUTTON_HEIGHT, mButtonHeight);
        mButtonEndMargin = mSharedPreferences.getInt(KEY_BUTTON_END_MARGIN, mButtonEndMargin);
        mButtonBottomMargin = mSharedPreferences.getInt(KEY_BUTTON_BOTTOM_MARGIN, mButtonBottomMargin);
        mButtonTextSize = mSharedPreferences.getInt(KEY_BUTTON_TEXT_SIZE, mButtonTextSize);
        mButtonTextColor = mSharedPreferences.getInt(KEY_BUTTON_TEXT_COLOR, mButtonTextColor);
        mButtonBackgroundColor = mSharedPreferences.getInt(KEY_BUTTON_BACKGROUND_COLOR, mButtonBackgroundColor);
        mButtonBorderColor = mSharedPreferences.getInt(KEY_BUTTON_BORDER_COLOR, mButtonBorderColor);
        mButtonBorderRadius = mSharedPreferences.getInt(KEY_BUTTON_BORDER_RADIUS, mButtonBorderRadius);
    }

    /**
     * Builds a new HashMap on every call, so a caller may change it without touching this helper.
     * Eight button values go in under ad-prefixed names. The app-info, privacy, close-button and
     * button bottom margin values are not included.
     */
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("adButtonWidth", mButtonWidth);
        params.put("adButtonHeight", mButtonHeight);
        params.put("adButtonEndMargin", mButtonEndMargin);
        params.put("adButtonTextSize", mButtonTextSize);
        params.put("adButtonBorderRadius", mButtonBorderRadius);
        params.put("adButtonBackgroundColor", mButtonBackgroundColor);
        params.put("adButtonTextColor", mButtonTextColor);
        params.put("adButtonBorderColor", mButtonBorderColor);
        return params;
    }

    /**
     * Returns defaultValue for any failure. A null value throws on toString, and non-numeric or
     * out-of-int-range text throws NumberFormatException; both are caught. For example, "12" gives
     * 12 and "12px" gives the default.
     */
    private static int parseIntFromString(CharSequence value, int defaultValue) {
        try {
            return Integer.parseInt(value.toString());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
