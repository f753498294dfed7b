/*
 * Base for the app's ad manager. It keeps the Application, the current main activity and the ad
 * managers, and exposes them through getters. attachBaseContext has to run first, at process
 * start: it preinits stats, loads AdConfigHolder and registers an HTLifecycle wired to the
 * subclass callbacks. init reads back the flags saved from the last backend answer. onCreate
 * starts a repeating main-thread task once per process, and onResume and onPause report to
 * HTMonitor. Subclasses supply the periodic work and both lifecycle callbacks.
 */
package com.ht.adsdk.core.boot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.manager.IHTApplogManager;
import com.ht.adsdk.core.manager.IHTBannerManager;
import com.ht.adsdk.core.manager.IHTCountdownManager;
import com.ht.adsdk.core.manager.IHTNativePatchManager;
import com.ht.adsdk.core.manager.IHTRewardManager;
import com.ht.adsdk.core.manager.IHTShilingManager;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.SPUtils;
import com.ht.adsdk.manager.HTInterstitialManager;
import com.ht.adsdk.manager.HTNativeAdvanceManager;
import com.ht.adsdk.manager.HTNativeExpressManager;
import com.ht.adsdk.manager.HTNativeManager;

/**
 * Holds the ad managers and follows the app's life: attach at process start, init after the
 * privacy consent, and the MAIN_ACTIVITY activity's lifecycle, which starts the schedule.
 */
public abstract class BaseAdManager {

    public static final String TAG = AppConst.TAG_PRE + "AdManager";

    protected Application app;
    /**
     * The activity given to the latest onCreate. destroy clears it only when that same activity
     * goes, so a newer activity that is already stored is kept.
     */
    protected Activity activity;

    /**
     * Nothing in this class assigns the manager fields. Subclasses must set them, or the getters
     * return null.
     */
    protected IHTRewardManager rewardManager;
    protected HTInterstitialManager fullVideoManager;
    protected HTInterstitialManager insertManager;
    protected HTNativeExpressManager feedManager;
    protected IHTBannerManager bannerManager;
    protected HTNativeAdvanceManager nativeBannerManager;
    protected HTNativeAdvanceManager nativeBanner2Manager;
    protected IHTNativePatchManager nativePatchManager;
    protected IHTNativePatchManager nativeGamePatchManager;
    protected HTNativeManager selfRenderManager;
    protected IHTShilingManager shilingManager;
    protected IHTCountdownManager countdownManager;
    protected IHTApplogManager applogManager;

    /**
     * Makes onCreate post the repeating task only once per process, even when the main activity is
     * created again.
     */
    private boolean scheduleStarted = false;

    /**
     * The order matters. AdConfigHolder.load sets mainActivity before HTLifecycle is registered,
     * so its isMainClass check compares against the manifest name from the first activity on.
     */
    public void attachBaseContext(Application app) {
        this.app = app;
        // A new process starts without a running schedule.
        scheduleStarted = false;
        HTStat.getInstance().preinit(app);
        AdConfigHolder.load(app);
        app.registerActivityLifecycleCallbacks(new HTLifecycle(getMainClassLifecycleCallback(), getHotSplashCallback()));
    }

    /**
     * After the privacy consent: restores the backend's flags kept from the last start.
     */
    public void init(Context context, boolean isFirstOpen) {
        // trackChannel reads the same key that AdConfigHolder.apply writes, defaulting to false
        // when nothing was saved. So the last backend answer holds until a new one arrives.
        AdConfigHolder.reviewing = SPUtils.getReviewing(context);
        AdConfigHolder.skipAntiAddict = SPUtils.getSkipAntiAddict(context);
        AdConfigHolder.trackChannel = SPUtils.getBoolean(context, SPUtils.KEY_TRACK_CHANNEL, false);
    }

    /**
     * Starts, once, the schedule that runs doScheduleTask every SCHEDULE_TIME_PERIOD on the main
     * thread.
     */
    public void onCreate(Activity activity) {
        // The activity is updated on every call, before the once-only check.
        this.activity = activity;
        if (scheduleStarted) {
            return;
        }
        scheduleStarted = true;
        // The runnable reposts itself on the same handler after each run, so doScheduleTask
        // repeats every SCHEDULE_TIME_PERIOD for the life of the process. The first run also waits
        // one period.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doScheduleTask();
                handler.postDelayed(this, AppConst.SCHEDULE_TIME_PERIOD);
            }
        }, AppConst.SCHEDULE_TIME_PERIOD);
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Paired with onPause, which passes true where this passes false.
        HTMonitor.updateSceneCdTrackTime(false);
    }

    public void onPause(Activity activity) {
        HTMonitor.updateSceneCdTrackTime(true);
    }

    public void onStop(Activity activity) {
    }

    public void destroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * Ads are shown only while the app is not under review.
     */
    public boolean checkReviewIfNeedAd() {
        // reviewing is a static flag that init and the remote config can change, so each call
        // reflects the current value.
        return !AdConfigHolder.getReviewing();
    }

    /**
     * Called on the main thread once per SCHEDULE_TIME_PERIOD, starting one period after the first
     * onCreate.
     */
    protected abstract void doScheduleTask();

    /**
     * Called once, in attachBaseContext; the returned callback stays registered for the whole
     * process.
     */
    protected abstract HTLifecycle.Callback getMainClassLifecycleCallback();

    protected abstract HTLifecycle.HotSplashCallback getHotSplashCallback();

    public Application getApplication() {
        return app;
    }

    public Activity getActivity() {
        return activity;
    }

    public IHTRewardManager getRewardManager() {
        return rewardManager;
    }

    public HTInterstitialManager getFullVideoManager() {
        return fullVideoManager;
    }

    public HTNativeExpressManager getFeedManager() {
        return feedManager;
    }

    public IHTBannerManager getBannerManager() {
        return bannerManager;
    }

    public HTNativeAdvanceManager getNativeBannerManager() {
        return nativeBannerManager;
    }

    public HTNativeAdvanceManager getNativeBanner2Manager() {
        return nativeBanner2Manager;
    }

    public IHTNativePatchManager getNativePatchManager() {
        return nativePatchManager;
    }

    public IHTNativePatchManager getNativeGamePatchManager() {
        return nativeGamePatchManager;
    }

    public IHTShilingManager getShilingManager() {
        return shilingManager;
    }

    public IHTCountdownManager getCountdownManager() {
        return countdownManager;
    }
}
