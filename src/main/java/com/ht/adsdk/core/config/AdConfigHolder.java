/*
 * Holds the app's settings as static fields shared across the SDK. load reads the manifest
 * meta-data, turning absent values into "" or 0. It then builds the unit config from the copy kept
 * in SharedPreferences or, when none is kept, from the bundled asset. updateRemoteConfigAsync
 * posts the stored city to the backend, and apply merges the answer: the unit config is replaced
 * only when present, each flag keeps its value when its key is missing, and the config and three
 * flags are saved for the next start. updateCity stores the city only with consent, so the config
 * request sends an empty city until then.
 */
package com.ht.adsdk.core.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ht.adsdk.core.api.HTApiCallback;
import com.ht.adsdk.core.api.HTApiClient;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.core.utils.JsonUtils;
import com.ht.adsdk.core.utils.SPUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings: manifest meta-data, the ad unit config and the backend's flags.
 */
public class AdConfigHolder {

    private static final String TAG = AppConst.TAG_PRE + "AdConfigHolder";

    /**
     * Unit config bundled with the app, used until the backend answers.
     */
    public static final String ASSET_CONFIG_NAME = "ht_ad_config.json";

    /**
     * The backend's last unit config, kept for the next start.
     */
    private static final String KEY_UNIT_CONFIG = "KEY_UNIT_CONFIG";

    // meta-data
    public static String mainActivity = "";
    /**
     * Meta-data numbers read as 0 when missing or not an integer. companyCode picks the backend
     * domain in HTApiClient.
     */
    public static Integer companyCode = 0;
    public static Integer unzipDataType = 0;
    public static String copyrightCode = "";
    public static String copyrightCompany = "";
    public static String umengChannel = "";
    public static String privacyPos = "";
    public static String privacyAlign = "";
    public static Integer privacyMargin = 0;
    /**
     * Parsed with Boolean.parseBoolean, so only the text "true", in any letter case, gives true.
     */
    public static boolean privacyHide = false;
    public static boolean forceAgreePrivacy = false;

    // config
    public static AdUnitIdConfig gmUnitIdConfig;
    /**
     * init restores reviewing, skipAntiAddict and trackChannel from storage. debug and nn are not
     * saved, so they start from these defaults in each process until the backend answers.
     */
    public static boolean reviewing = false;
    public static boolean skipAntiAddict = false;
    public static boolean debug = false;
    public static boolean trackChannel = false;
    public static String nn = "";
    /**
     * Sent as "oaid" with every backend post.
     */
    public static String oaid = "";

    public static boolean getReviewing() {
        return reviewing;
    }

    /**
     * Reads the manifest meta-data, then the kept unit config or, on a first start, the bundled
     * one.
     */
    public static void load(Context context) {
        try {
            // Without GET_META_DATA, metaData would be null. A null Bundle is also replaced by an
            // empty one, so every field below still gets its "" or 0 default.
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta == null) {
                meta = new Bundle();
            }
            mainActivity = stringMeta(meta, AppConst.META_MAIN_ACTIVITY);
            companyCode = intMeta(meta, AppConst.META_COMPANY_CODE);
            unzipDataType = intMeta(meta, AppConst.META_UNZIP_DATA_TYPE);
            copyrightCode = stringMeta(meta, AppConst.META_COPYRIGHT_CODE);
            copyrightCompany = stringMeta(meta, AppConst.META_COPYRIGHT_COMPANY);
            umengChannel = stringMeta(meta, AppConst.META_UMENG_CHANNEL);
            privacyPos = stringMeta(meta, AppConst.META_PRIVACY_POS);
            privacyAlign = stringMeta(meta, AppConst.META_PRIVACY_ALIGN);
            privacyMargin = intMeta(meta, AppConst.META_PRIVACY_MARGIN);
            privacyHide = Boolean.parseBoolean(stringMeta(meta, AppConst.META_PRIVACY_HIDE));
            forceAgreePrivacy = Boolean.parseBoolean(stringMeta(meta, AppConst.META_FORCE_AGREE_PRIVACY));
        } catch (PackageManager.NameNotFoundException e) {
            HTLog.e("load meta-data", e);
        }
        // A config kept from an earlier backend answer wins over the bundled asset.
        String kept = SPUtils.getString(context, KEY_UNIT_CONFIG, null);
        gmUnitIdConfig = new AdUnitIdConfig(JsonUtils.toJSONObject(kept != null ? kept : readAsset(context, ASSET_CONFIG_NAME)));
    }

    /**
     * Asks the backend for the config (carrying the city) and applies it; on failure the current
     * config stays. The callback runs either way, on the main thread.
     */
    public static void updateRemoteConfigAsync(Context context, Runnable callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("city", SPUtils.getString(context, SPUtils.KEY_CITY, ""));
        HTApiClient.getInstance().asyncPost("/config/ad", params, new HTApiCallback() {
            @Override
            public void onSuccess(String body) {
                // apply runs before the callback, so the callback already sees the new config and
                // flags.
                apply(context, JsonUtils.toJSONObject(body));
                callback.run();
            }

            @Override
            public void onFail(String msg) {
                HTLog.d(TAG, "updateRemoteConfig fail: " + msg);
                callback.run();
            }
        });
    }

    private static void apply(Context context, JSONObject json) {
        // Replaced only when the answer holds a unitConfig object, which is also saved for load on
        // the next start.
        JSONObject unitConfig = json.optJSONObject("unitConfig");
        if (unitConfig != null) {
            gmUnitIdConfig = new AdUnitIdConfig(unitConfig);
            SPUtils.putString(context, KEY_UNIT_CONFIG, unitConfig.toString());
        }
        // Each flag falls back to its current value, so a key missing from the answer leaves it
        // unchanged. For example, {"debug":true} turns debug on and leaves reviewing as it was.
        reviewing = json.optBoolean("reviewing", reviewing);
        skipAntiAddict = json.optBoolean("skipAntiAddict", skipAntiAddict);
        debug = json.optBoolean("debug", debug);
        trackChannel = json.optBoolean("trackChannel", trackChannel);
        nn = json.optString("nn", nn);
        // Only these three flags are saved; init reads them back on the next start.
        SPUtils.putBoolean(context, SPUtils.KEY_REVIEWING, reviewing);
        SPUtils.putBoolean(context, SPUtils.KEY_SKIP_ANTI_ADDICT, skipAntiAddict);
        SPUtils.putBoolean(context, SPUtils.KEY_TRACK_CHANNEL, trackChannel);
        // Called on every successful answer, including one without unitConfig.
        HTMonitor.initSceneCdDuration();
    }

    /**
     * Only with the user's consent: asks the backend for the city and keeps it.
     */
    public static void updateCity(Context context, boolean hasConsent) {
        if (!hasConsent) {
            return;
        }
        HTApiClient.getInstance().asyncPost("/config/city", new HashMap<>(), new HTApiCallback() {
            @Override
            public void onSuccess(String body) {
                // optString gives "" when the answer has no city, and that "" then replaces any
                // city kept before.
                SPUtils.putString(context, SPUtils.KEY_CITY, JsonUtils.toJSONObject(body).optString("city"));
            }

            @Override
            public void onFail(String msg) {
                HTLog.d(TAG, "updateCity fail: " + msg);
            }
        });
    }

    /**
     * Any meta-data type becomes text, so an integer meta-data value turns into its digits and
     * intMeta can parse it back.
     */
    private static String stringMeta(Bundle meta, String key) {
        Object value = meta.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static Integer intMeta(Bundle meta, String key) {
        try {
            // A missing key gives "", which fails to parse and so reads as 0. Any non-integer,
            // such as "1.5", also reads as 0.
            return Integer.parseInt(stringMeta(meta, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns null when the asset cannot be opened or read, after logging the error.
     */
    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            HTLog.e("read asset " + name, e);
            return null;
        }
    }
}
