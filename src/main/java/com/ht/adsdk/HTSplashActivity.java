/*
 * Splash screen that can be opened from any context to show one splash ad and then simply close,
 * without the privacy, config or unpacking steps of the main splash.
 */
package com.ht.adsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ht.adsdk.core.R;

public class HTSplashActivity extends AbstractSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_ht_adsdk_activity_splash);
        initLayout();
        findViewById(R.id.privacy_sltx).setVisibility(View.VISIBLE);
        // Empties the splash container before the ad is loaded.
        mSplashContainer.removeAllViews();
        loadSplashAd();
    }


    @Override
    protected void jump() {
        finish();
        overridePendingTransition(0, 0);
    }
    public static void show(Context context) {
        Intent intent = new Intent(context, HTSplashActivity.class);
        // NEW_TASK is needed to start the activity from a context that is not an activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
