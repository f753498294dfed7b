/*
 * Opens a cancellable one-button dialog built from HTPrivacyDialog's shared title, message and
 * blue-button helpers.
 */
package com.ht.adsdk.core.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.ht.adsdk.core.config.AdConfigHolder;

/**
 * The customer-service contact ("联系客服"), opened from the floating service icon.
 */
public class HTServiceDialog {

    public static void show(Activity activity) {
        // The company is read on each show. A null value is printed as "null" by string
        // concatenation.
        TextView message = HTPrivacyDialog.message(activity, "如有问题请联系 " + AdConfigHolder.copyrightCompany + " 客服");
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        HTPrivacyDialog.showBlue(activity, HTPrivacyDialog.builder(activity, "联系客服")
                .setView(message)
                .setPositiveButton("关闭", null), true);
    }
}
