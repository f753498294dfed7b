/*
 * Shows a short countdown over the current activity and then sends MSG_SHOW_COMPLEX_AD carrying
 * the ad type through HTHandler. startCountdown moves to the main thread, adds an overlay TextView
 * to the decor view if an activity exists, and starts tick. tick reposts itself once a second,
 * updating the text. At zero it removes the overlay and sends the message. With no activity, the
 * same delay still runs without a view.
 */
package com.ht.adsdk.manager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.constants.MsgConst;
import com.ht.adsdk.core.manager.IHTCountdownManager;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.manager.handler.HTHandler;

/**
 * Shows a short countdown over the game activity, then asks for the complex ad (message 27).
 */
public class HTCountdownManager implements IHTCountdownManager {

    private static final String TAG = AppConst.TAG_PRE + "HTCountdownManager";

    /**
     * A worked trace: tick(3) shows 3, then tick(2) and tick(1) follow a second apart, and tick(0)
     * sends the message about 3000 ms after the start.
     */
    private static final int COUNTDOWN_SECONDS = 3;

    /**
     * A main-looper handler keeps view creation, text updates and removal on the UI thread,
     * whatever thread calls startCountdown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * May be called off the main thread (scene triggers run on a pool).
     */
    @Override
    public void startCountdown(int adType) {
        handler.post(() -> {
            HTLog.d(TAG, "startCountdown adType=" + adType);
            Activity activity = AdManager.getInstance().getActivity();
            TextView countdownView = null;
            if (activity != null) {
                countdownView = new TextView(activity);
                countdownView.setTextColor(Color.WHITE);
                countdownView.setBackgroundColor(Color.parseColor("#99000000"));
                countdownView.setTextSize(18);
                countdownView.setPadding(40, 20, 40, 20);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(countdownView, params);
            }
            tick(countdownView, COUNTDOWN_SECONDS, adType);
        });
    }

    private void tick(TextView countdownView, int seconds, int adType) {
        if (seconds > 0) {
            if (countdownView != null) {
                countdownView.setText(seconds + "秒后展示广告");
            }
            // Nothing cancels a running countdown. Two calls run independently, and each sends its
            // own message.
            handler.postDelayed(() -> tick(countdownView, seconds - 1, adType), 1000L);
            return;
        }
        // The overlay is removed only if it is still attached, since the activity's window may
        // have dropped it during the wait.
        if (countdownView != null && countdownView.getParent() != null) {
            ((ViewGroup) countdownView.getParent()).removeView(countdownView);
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt(MsgConst.Keys.AD_TYPE, adType);
        msg.setData(bundle);
        msg.what = MsgConst.MSG_SHOW_COMPLEX_AD;
        // The delay is zero because the countdown has already waited.
        HTHandler.getInstance().send(msg, 0L);
    }
}
