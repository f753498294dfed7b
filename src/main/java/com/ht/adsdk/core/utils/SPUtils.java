/*
 * Wraps one SharedPreferences file holding SDK flags, counters and the OAID. The file handle is
 * cached in a static field on first use, so later calls reuse it whatever Context they pass.
 * Writes go through apply. Some helpers also copy values into HTMonitor fields that HTStat
 * reports.
 */
package com.ht.adsdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AppConst;

public class SPUtils {

    private static final String TAG = AppConst.TAG_PRE + "SPUtils";

    private SPUtils() {
        // do nothing
    }

    private static final String SP_NAME = "ht_ad_sdk_sp_data";

    public static final String KEY_PRIVACY = "KEY_PRIVACY";
    public static final String KEY_CITY = "KEY_CITY";
    public static final String KEY_ACTIVE = "KEY_ACTIVE";
    public static final String KEY_REQ_PERMIT_TIMES = "KEY_REQ_PERMIT_TIMES";
    public static final String KEY_ENTER_APP_TIMES = "KEY_ENTER_APP_TIMES";
    public static final String KEY_ACTIVE_TIME = "KEY_ACTIVE_TIME";

    public static final String KEY_TR_TOTAL = "KEY_TR_TOTAL"; // tr总次数

    public static final String KEY_ORIENTATION = "KEY_ORIENTATION";

    public static final String KEY_TRACK_CHANNEL = "KEY_TRACK_CHANNEL"; // 是否激活追踪渠道

    public static final String KEY_SKIP_ANTI_ADDICT = "KEY_SKIP_ANTI_ADDICT"; // 是否不弹出实名认证

    public static final String KEY_REVIEWING = "KEY_REVIEWING"; // 是否审核中

    public static final String KEY_FORCE_SKIP_ANTI = "KEY_FORCE_SKIP_ANTI"; // 是否强制跳过实名认证

    public static final String KEY_UNZIP_DATA = "KEY_UNZIP_DATA"; // 是否已解压数据

    public static final String KEY_OAID = "KEY_OAID"; // oaid

    /**
     * Null until the first getSp call, then kept for the life of the process.
     */
    private static SharedPreferences sp;

    private static SharedPreferences getSp(Context context) {
        if (sp != null) {
            return sp;
        }
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp;
    }

    public static boolean isUnzipData(Context context) {
        return getBoolean(context, SPUtils.KEY_UNZIP_DATA, false);
    }

    /**
     * Channels that need no privacy agreement report true without reading the stored flag.
     */
    public static boolean isAgreePrivacy(Context context) {
        if (!ChannelUtils.needAgreePrivacy()) {
            return true;
        }
        return getBoolean(context, SPUtils.KEY_PRIVACY, false);
    }

    /**
     * The first call stores the current time and later calls reuse it, so activeTime keeps the
     * first-activation moment across restarts; a stored 0 counts as unset.
     */
    public static void updateActiveTime(Context context) {
        long activeTime = getLong(context, SPUtils.KEY_ACTIVE_TIME, 0);
        if (activeTime == 0) {
            activeTime = System.currentTimeMillis();
            putLong(context, SPUtils.KEY_ACTIVE_TIME, activeTime);
        }
        HTMonitor.activeTime = activeTime;
    }

    public static boolean getSkipAntiAddict(Context context) {
        return getBoolean(context, SPUtils.KEY_SKIP_ANTI_ADDICT, false);
    }

    public static boolean getReviewing(Context context) {
        return getBoolean(context, SPUtils.KEY_REVIEWING, false);
    }

    /**
     * Raises the persisted launch count (a stored 3 becomes 4) and restarts the in-memory
     * enterAppTime that HTStat uses for online seconds.
     */
    public static void updateEnterAppTimes(Context context) {
        long enterTimes = getLong(context, SPUtils.KEY_ENTER_APP_TIMES, 0);
        enterTimes += 1;
        putLong(context, SPUtils.KEY_ENTER_APP_TIMES, enterTimes);
        HTMonitor.enterAppTime = System.currentTimeMillis();
    }

    /**
     * apply persists in the background, but a read made right after already sees the new value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }

}
