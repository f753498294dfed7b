package com.ht.adsdk.core.view;

import android.app.Activity;

/**
 * The age-rating reminder ("适龄提示") shown from the age icon on the splash screen.
 */
public class HTAgeReminderDialog {

    /**
     * Cancelable, and its button has no listener, so every way out just dismisses it.
     */
    public static void show(Activity activity) {
        HTPrivacyDialog.showBlue(activity, HTPrivacyDialog.builder(activity, "适龄提示")
                .setView(HTPrivacyDialog.message(activity, "本游戏适合16周岁以上的玩家进入。"
                        + "\n本游戏为休闲类游戏，玩法简单，不含血腥、暴力等不良内容。"
                        + "\n请合理安排游戏时间，适度游戏，注意休息，避免沉迷。"))
                .setPositiveButton("知道了", null), true);
    }
}
