package com.ht.adsdk.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.ht.adsdk.core.R;
import com.ht.adsdk.core.config.AdConfigHolder;

/**
 * The customer-service contact ("联系客服"), opened from the floating service icon.
 */
public class HTServiceDialog {

    public static void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        TextView title = new TextView(activity);
        title.setText("联系客服");
        title.setPadding(10, 30, 10, 10);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(22);
        title.setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_black));

        TextView message = new TextView(activity);
        message.setText("如有问题请联系 " + AdConfigHolder.copyrightCompany + " 客服");
        message.setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_black));
        message.setPadding(40, 10, 40, 30);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setTextSize(16);

        builder.setCustomTitle(title)
                .setView(message);
        builder.setPositiveButton("关闭", null);

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_blue));
    }
}
