/*
 * Stand-in for the OPPO game center SDK (a service that can't be had here): init and getInstance,
 * onExit asking in a dialog whose confirm calls exitGame, and jumpLeisureSubject, which can't open
 * the game center here and only logs.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.GameExitCallback;

public class GameCenterSDK {

    private static final String TAG = "GameCenterSDK";

    private static final GameCenterSDK instance = new GameCenterSDK();

    private GameCenterSDK() {
    }

    public static void init(String appSecret, Context context) {
        Log.d(TAG, "init appSecret=" + appSecret);
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> callback.exitGame())
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void jumpLeisureSubject() {
        Log.d(TAG, "jumpLeisureSubject: the stand-in has no game center to open");
    }
}
