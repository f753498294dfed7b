/*
 * Base splash screen that loads one splash ad matched to the current orientation, records its
 * shows and clicks, and leaves the screen when the ad ends or fails. initLayout must run before
 * loadSplashAd, because it reads the orientation and finds the container that the delayed jump
 * posts onto. The needJump flag is set in onResume and cleared in onPause. This makes a dismissal
 * that arrives while the activity is in the background wait for the next resume instead of jumping
 * at once. Subclasses decide where jump leads.
 */
package com.ht.adsdk;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.HTBaseActivity;
import com.ht.adsdk.core.R;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;

public abstract class AbstractSplashActivity extends HTBaseActivity implements ISplashAdListener {
    private static final String TAG = AppConst.TAG_PRE + "HTMainActivity";

    /**
     * Each load creates only one of these two, chosen by orientation, and onDestroy releases
     * whichever exists.
     */
    protected SplashAd mAdSplash;
    protected LandSplashAd mLandSplashAd;
    protected LinearLayout mSplashContainer;
    protected ViewGroup mLogo;
    protected int orientation;
    /**
     * False before the first resume and while paused; true while in the foreground, or when a jump
     * is owed to the next resume.
     */
    protected boolean needJump;
    protected static final int SPLASH_TIMEOUT = 1000 * 3;
    protected ViewGroup.LayoutParams layoutParams;
    protected ViewGroup.LayoutParams logoParams;

    boolean isSheLingIng = false;

    @Override
    public void onAdShow(String adInfo) {
    }

    @Override
    public void onAdShow() {
        HTStat.getInstance().adShow(this, AdEnums.AdType.SPLASH, AdConfigHolder.gmUnitIdConfig.getSplashUnitId(), null);
    }

    @Override
    public void onAdFailed(String msg) {
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // A failure takes the same exit as a dismissal, after a notice, so a failed load still
        // leaves the splash screen.
        HTOppoConfig.tipsAdFailed(this, code, "开屏");
        jumpToMainActivity(true);
    }

    @Override
    public void onAdDismissed() {
        jumpToMainActivity(true);
    }

    @Override
    public void onAdClick() {
        HTStat.getInstance().adClick(this, AdEnums.AdType.SPLASH, AdConfigHolder.gmUnitIdConfig.getSplashUnitId(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the user taps the ad and onPause clears the flag; the ad is then dismissed in
        // the background, so jumpToMainActivity sets the flag and returns; this resume jumps
        // without delay.
        if (needJump) {
            jumpToMainActivity(false);
        }
        needJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        needJump = false;
    }

    @Override
    protected void onDestroy() {
        if (mAdSplash != null) {
            mAdSplash.destroyAd();
        }
        if (mLandSplashAd != null) {
            mLandSplashAd.destroyAd();
        }
        super.onDestroy();
    }

    protected void initLayout() {
        orientation = this.getResources().getConfiguration().orientation;
        mSplashContainer = this.findViewById(R.id.com_ht_adsdk_splash_LinearLayout);
    }

    protected void loadSplashAd() {
        HTLog.d(TAG, "loadSplashAd");
        SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(SPLASH_TIMEOUT).setShowPreLoadPage(false).build();
        // Landscape uses LandSplashAd, while portrait and any other value fall to SplashAd; both
        // share the 3000 ms fetch timeout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLandSplashAd = new LandSplashAd(this, AdConfigHolder.gmUnitIdConfig.getSplashUnitId(), this, splashAdParams);
        } else {
            mAdSplash = new SplashAd(this, AdConfigHolder.gmUnitIdConfig.getSplashUnitId(), this, splashAdParams);
        }
    }

    protected void jumpToMainActivity(boolean delayed) {
        // While paused, only record that a jump is owed and let onResume perform it.
        if (!needJump) {
            needJump = true;
            return;
        }
        if (delayed) {
            // The jump is posted on the container, so initLayout must have found it first; the
            // one-second delay applies only to exits that happen in the foreground.
            mSplashContainer.postDelayed(this::jump, 1000L);
        } else {
            jump();
        }
    }

    /**
     * Subclasses may override this; here it opens the main screen through goToMain and then
     * finishes.
     */
    protected void jump() {
        goToMain();
        finish();
    }

}
