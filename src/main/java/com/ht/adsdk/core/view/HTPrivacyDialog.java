package com.ht.adsdk.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.adsdk.core.R;
import com.ht.adsdk.core.utils.DialogUtils;
import com.ht.adsdk.core.utils.PrivacyUtils;

/**
 * The user agreement and privacy policy dialog. On first launch the user must agree or leave;
 * from the floating icon it is only for reading.
 */
public class HTPrivacyDialog {

    /**
     * fromIcon is false on first launch: "同意" calls agreePrivacy(), "不同意" finishes the activity,
     * and the dialog can't be cancelled. From the floating icon one button "关闭" closes it.
     */
    public static void show(Activity activity, DialogUtils.PrivacyAgreeCallback callback, boolean fromIcon) {
        AlertDialog.Builder builder = builder(activity, "用户协议与隐私政策");

        String text = "感谢您使用本游戏！请您仔细阅读并充分理解《用户协议》与《隐私政策》的全部内容。";
        // Only first launch asks for consent, so only its text names the agree button.
        if (!fromIcon) {
            text += "点击“同意”即表示您已阅读并同意以上协议。";
        }
        TextView message = message(activity, text);
        // message() pads itself. Here the outer layout pads the message and the links together so
        // they line up.
        message.setPadding(0, 0, 0, 0);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not dp, so it looks smaller on dense screens.
        content.setPadding(40, 10, 40, 30);
        content.addView(message);
        content.addView(link(activity, "《用户协议》", PrivacyUtils.getUserProtocol()));
        content.addView(link(activity, "《隐私政策》", PrivacyUtils.getPrivacyPolicy()));

        builder.setView(content);
        if (fromIcon) {
            builder.setPositiveButton("关闭", null);
        } else {
            builder.setNegativeButton("不同意", (dialog, which) -> {
                // Refusal leaves the activity, and the callback is never called.
                activity.finish();
            });
            // AlertDialog buttons dismiss the dialog after their listener runs, so agreePrivacy
            // runs while it is closing.
            builder.setPositiveButton("同意", (dialog, which) -> {
                callback.agreePrivacy();
            });
        }

        // On first launch cancelable is false, so back or an outside tap can't skip the choice.
        showBlue(activity, builder, fromIcon);
    }

    /**
     * A dialog builder with the SDK's centred black title, as the launcher's dialogs have.
     */
    static AlertDialog.Builder builder(Activity activity, String titleText) {
        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setPadding(10, 30, 10, 10);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(22);
        title.setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_black));
        return new AlertDialog.Builder(activity).setCustomTitle(title);
    }

    static TextView message(Activity activity, String text) {
        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_black));
        message.setPadding(40, 10, 40, 30);
        message.setTextSize(16);
        return message;
    }

    /**
     * Shows the dialog with its positive button in the SDK's blue.
     */
    static void showBlue(Activity activity, AlertDialog.Builder builder, boolean cancelable) {
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        // getButton has the button only once the dialog is shown, so the colour is set after
        // show().
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_blue));
    }

    /**
     * A blue line that opens the page at url.
     */
    private static TextView link(Activity activity, String text, String url) {
        TextView link = new TextView(activity);
        link.setText(text);
        link.setTextColor(activity.getResources().getColor(R.color.com_ht_adsdk_blue));
        link.setTextSize(16);
        link.setPadding(0, 20, 0, 0);
        link.setOnClickListener(v -> {
            // Opens the url in another app, and the dialog stays up behind it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        return link;
    }
}
