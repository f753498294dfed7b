/*
 * Test screen that binds each button of its layout to one ad call, so each ad type and scene
 * trigger can be fired by hand. Each listener calls the Ads helpers, or the managers held by
 * AdManager, directly, and nothing is kept between taps.
 */
package com.ht.adsdk;

import android.os.Bundle;
import android.widget.EditText;

import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.core.HTBaseActivity;
import com.ht.adsdk.core.R;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.ya.Ads;

import java.util.ArrayList;
import java.util.List;

public class HTTestActivity extends HTBaseActivity {
    private static final String TAG = AppConst.TAG_PRE + "HTTestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_ht_adsdk_layout_test);

        findViewById(R.id.but1).setOnClickListener((v) -> {
            // An empty list is passed as the reward video argument.
            ArrayList<Object> list = new ArrayList<>();
            Ads.showRewardVideo(list);
        });

        findViewById(R.id.chapin).setOnClickListener((v) -> {
            Ads.showInsert();
        });

        findViewById(R.id.quanping).setOnClickListener((v) -> {
            Ads.showFullVideo();
        });

        findViewById(R.id.zxr1).setOnClickListener((v) -> {
            AdManager.getInstance().getNativeBannerManager().show();
        });

        findViewById(R.id.zxr2).setOnClickListener((v) -> {
            AdManager.getInstance().getNativeBanner2Manager().show();
        });

        findViewById(R.id.boban).setOnClickListener((v) -> {
            AdManager.getInstance().getFeedManager().showNativeAd();
        });

        // Loads a feed ad with false, apart from the show button above, so loading and showing can
        // be tested one after the other.
        findViewById(R.id.jzmb).setOnClickListener((v) -> {
            AdManager.getInstance().getFeedManager().loadNativeAd(false);
        });

        findViewById(R.id.cjgg).setOnClickListener((v) -> {
            // The text in cjgg_et is read again on each tap and passed unchanged to triggerScene.
            String trigger = ((EditText) findViewById(R.id.cjgg_et)).getText().toString();
            Ads.triggerScene(trigger);
        });

    }

}
