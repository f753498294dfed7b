package com.ht.adsdk.core.boot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AppConst;

/**
 * Counts the app's started activities, forwards the MAIN_ACTIVITY activity's events to Callback,
 * and calls HotSplashCallback when the app comes back after at least SPLASH_PERIOD in the
 * background.
 */
public class HTLifecycle implements Application.ActivityLifecycleCallbacks {

    private final Callback mainClassCallback;
    private final HotSplashCallback hotSplashCallback;

    public HTLifecycle(Callback mainClassCallback, HotSplashCallback hotSplashCallback) {
        this.mainClassCallback = mainClassCallback;
        this.hotSplashCallback = hotSplashCallback;
    }

    /**
     * Exact class name match: subclasses never match, and nothing matches while mainActivity is
     * empty.
     */
    private boolean isMainClass(Activity activity) {
        return activity.getClass().getName().equals(AdConfigHolder.mainActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isMainClass(activity)) {
            mainClassCallback.onCreated(activity);
        }
    }

    /**
     * The count is read before this start is added, so only a start from zero can trigger;
     * appStopTimeMillis > 0 excludes the first start of the process.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // The first started activity brings the app back to the foreground.
        if (HTMonitor.activityCount.getAndIncrement() <= 0 && HTMonitor.appStopTimeMillis > 0
                && System.currentTimeMillis() - HTMonitor.appStopTimeMillis >= AppConst.SPLASH_PERIOD) {
            hotSplashCallback.onHotSplash(activity);
        }
        // The hot splash fires before the main activity's onStarted is forwarded.
        if (isMainClass(activity)) {
            mainClassCallback.onStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isMainClass(activity)) {
            mainClassCallback.onResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isMainClass(activity)) {
            mainClassCallback.onPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The last stopped activity sends the app to the background.
        if (HTMonitor.activityCount.decrementAndGet() <= 0) {
            // Taken when the count reaches zero; it gates the next hot splash in
            // onActivityStarted.
            HTMonitor.appStopTimeMillis = System.currentTimeMillis();
        }
        if (isMainClass(activity)) {
            mainClassCallback.onStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isMainClass(activity)) {
            mainClassCallback.onDestroyed(activity);
        }
    }

    /**
     * Lifecycle events of the MAIN_ACTIVITY activity.
     */
    public interface Callback {
        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onResumed(Activity activity);

        void onPaused(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    /**
     * Called with the activity that brings the app back after a long stay in the background.
     */
    public interface HotSplashCallback {
        void onHotSplash(Activity activity);
    }
}
