/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): the plain views and dialogs
 * that the stand-in's ads show.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdViews {

    private AdViews() {
    }

    /**
     * A plain ad: its text (id android.R.id.icon) reports a click, its button (id
     * android.R.id.closeButton) closes or skips the ad.
     */
    static ViewGroup create(Context context, String text, String buttonText, Runnable onClick, Runnable onButton) {
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setGravity(Gravity.CENTER_VERTICAL);

        TextView ad = new TextView(context);
        ad.setId(android.R.id.icon);
        ad.setText(text);
        ad.setTextColor(Color.BLACK);
        ad.setPadding(32, 32, 32, 32);
        ad.setOnClickListener(v -> onClick.run());
        root.addView(ad, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button button = new Button(context);
        button.setId(android.R.id.closeButton);
        button.setText(buttonText);
        button.setOnClickListener(v -> onButton.run());
        root.addView(button);
        return root;
    }

    /**
     * A full-screen ad shown as a Dialog. Its close button dismisses it; any dismissal runs
     * onClosed.
     */
    static Dialog dialog(Activity activity, String text, Runnable onClick, Runnable onClosed) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(create(activity, text, "关闭", onClick, dialog::dismiss));
        dialog.setOnDismissListener(d -> onClosed.run());
        return dialog;
    }
}
