/*
 * Stand-in for the Umeng common SDK (an analytics service that can't be had here): only getOaid,
 * which answers a device id that this stand-in makes once per install and keeps.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.UUID;

public class UMConfigure {

    private static final String SP_NAME = "umeng_stub";
    private static final String KEY_OAID = "oaid";

    public static void getOaid(Context context, OnGetOaidListener listener) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String oaid = sp.getString(KEY_OAID, null);
        if (oaid == null) {
            // New after app data is cleared; a real OAID survives reinstalls.
            oaid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_OAID, oaid).apply();
        }
        final String result = oaid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetOaid(result));
    }
}
