package com.ht.adsdk.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.ht.adsdk.core.R;

/**
 * The age-rating reminder ("适龄提示") shown from the age icon on the splash screen.
 */
public class HTAgeReminderDialog {

    public static void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        TextView title = new TextView(activity);
        title.setText("适龄提示");
        title.setPadding(10, 30, 10, 10);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(22);
        title.setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_black));

        TextView message = new TextView(activity);
        message.setText("本游戏适合16周岁以上的玩家进入。"
                + "\n本游戏为休闲类游戏，玩法简单，不含血腥、暴力等不良内容。"
                + "\n请合理安排游戏时间，适度游戏，注意休息，避免沉迷。");
        message.setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_black));
        message.setPadding(40, 10, 40, 30);
        message.setTextSize(16);

        builder.setCustomTitle(title)
                .setView(message);
        builder.setPositiveButton("知道了", null);

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_blue));
    }
}
