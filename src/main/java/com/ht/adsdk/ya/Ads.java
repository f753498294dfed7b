/*
 * Static entry points through which the game asks for banners, inserts, full-screen, reward, patch
 * and scene-driven ads. Work is forwarded to the IAdManager and IHTHandler given to init, which
 * must run first because the show methods dereference them. Insert, reward and full-video requests
 * share one lastShowTime throttle. triggerScene and review-mode showPatchAd share lastTriggerTime.
 * Scene decisions run on a small background pool: each one counts the trigger in triggerSceneMap,
 * may undo that count when the trigger is skipped, and posts the chosen ad type to the handler as
 * a message.
 */
package com.ht.adsdk.ya;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.constants.MsgConst;
import com.ht.adsdk.core.manager.IAdManager;
import com.ht.adsdk.core.manager.IHTHandler;
import com.ht.adsdk.core.model.Position;
import com.ht.adsdk.core.utils.AdUtils;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.core.utils.SPUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * 广告聚合类
 */
public class Ads {

    private static final String TAG = AppConst.TAG_PRE + Ads.class.getSimpleName();

    /**
     * 中插次数
     */
    private static int insertCount = 0;
    /**
     * 全屏视频次数
     */
    private static int fullVideoCount = 0;
    /**
     * 激励次数
     */
    private static int rewardVideoCount = 0;
    /**
     * 上一次展示广告的时间
     */
    private static long lastShowTime = 0;
    /**
     * 上一次触发场景的时间
     */
    private static long lastTriggerTime = 0;

    /**
     * 场景触发map
     */
    private static final Map<String, Integer> triggerSceneMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Null until init runs, so any show method called earlier throws NullPointerException.
     */
    private static IAdManager mAdManager;
    private static IHTHandler mHTHandler;
    public static String patchTitle, patchContent;
    private static String currScene;
    /**
     * Replaced only when showRewardVideo actually requests a reward ad, not when it reports
     * failure.
     */
    public static ArrayList<Object> rewardArgs;

    private static final String GAME_CONTROLLER_CLAZZ_NAME = "com.ht.adsdk.ya.GameController";
    /**
     * Set by init from a class lookup. pause checks it before reflecting.
     */
    public static boolean hasGameController = false;

    /**
     * Scene tasks can run on up to three threads at once. triggerSceneMap is therefore a
     * synchronized wrapper, whose merge runs under its lock, so concurrent counts are not lost.
     */
    private static final ScheduledThreadPoolExecutor sThreadPoolExecutor = new ScheduledThreadPoolExecutor(3, new SdkThreadFactory());

    public static void init(IAdManager adManager, IHTHandler handler) {
        Ads.mAdManager = adManager;
        Ads.mHTHandler = handler;
        try {
            // Only the presence of the class is tested here; nothing is instantiated.
            Class.forName(GAME_CONTROLLER_CLAZZ_NAME);
            hasGameController = true;
        } catch (ClassNotFoundException ignored) {

            hasGameController = false;
        }
    }

    public static void showBanner() {
        HTLog.d(TAG, "showBanner by ads.");
        mAdManager.getBannerManager().loadBannerAd();
    }

    /**
     * lastShowTime is stamped before insertCoolDown is checked, so an insert blocked by that check
     * still restarts the shared throttle. insertCount rises only for inserts that pass. With the
     * reward-first flag on and a full-video interval of 3, insert 1 shows a reward ad, inserts 3,
     * 6, 9 use the full-video type and the rest use the insert type.
     */
    public static void showInsert() {
        HTLog.d(TAG, "showInsert by ads.");
        if (System.currentTimeMillis() - lastShowTime < AppConst.AD_SHOW_COOL_DOWN_TIME) {
            return;
        }
        lastShowTime = System.currentTimeMillis();
        if (insertCoolDown()) {
            insertCount += 1;
            HTMonitor.currComplexAdType = 0;
            if (insertCount == 1 && AdConfigHolder.gmUnitIdConfig.getRewardFirstInsert()) {
                mAdManager.getRewardManager().showRewardAd(false);
            } else if ((AdConfigHolder.gmUnitIdConfig.getFullVideoTimesInsert() > 0)
                    && (insertCount % AdConfigHolder.gmUnitIdConfig.getFullVideoTimesInsert() == 0)) {
                mAdManager.showComplexAd(AdConfigHolder.gmUnitIdConfig.getFullVideoTimesInsertAdType());
            } else {
                mAdManager.showComplexAd(AdConfigHolder.gmUnitIdConfig.getInsertAdType());
            }
        }
    }

    /**
     * Every request that passes the throttle is counted, including those then refused. With a skip
     * count of 2, requests 1 and 2 report failure through AdsListener and request 3 onward shows
     * the ad.
     */
    public static void showRewardVideo(ArrayList<Object> args) {
        HTLog.d(TAG, "showRewardVideo by ads.");
        if (System.currentTimeMillis() - lastShowTime < AppConst.AD_SHOW_COOL_DOWN_TIME) {
            AdsListener.showRewardVideoFailure(args);
            return;
        }
        lastShowTime = System.currentTimeMillis();
        rewardVideoCount += 1;
        HTMonitor.currComplexAdType = 0;
        if (rewardVideoCount > AdConfigHolder.gmUnitIdConfig.getSkipRewardCount()) {
            Ads.rewardArgs = args;
            mAdManager.getRewardManager().showRewardAd(true);
        } else {
            AdsListener.showRewardVideoFailure(args);
        }
    }

    /**
     * Same flow as showInsert, but the optional first-time reward ad depends on fullVideoCount and
     * its own flag.
     */
    public static void showFullVideo() {
        HTLog.d(TAG, "showFullVideo by ads.");
        if (System.currentTimeMillis() - lastShowTime < AppConst.AD_SHOW_COOL_DOWN_TIME) {
            return;
        }
        lastShowTime = System.currentTimeMillis();
        if (insertCoolDown()) {
            fullVideoCount += 1;
            HTMonitor.currComplexAdType = 0;
            if (fullVideoCount == 1 && AdConfigHolder.gmUnitIdConfig.getRewardFirstFullVideo()) {
                mAdManager.getRewardManager().showRewardAd(false);
            } else {
                mAdManager.showComplexAd(AdConfigHolder.gmUnitIdConfig.getFullVideoAdType());
            }
        }
    }

    public static void showComplexAd(Integer adType) {
        HTLog.d(TAG, "showComplexAd by ads: " + adType);
        mAdManager.showComplexAd(adType);
    }

    /**
     * The 30 second limit applies only in review mode. It shares lastTriggerTime with
     * triggerScene, so a patch call can suppress a following scene trigger, and the reverse.
     */
    public static void showPatchAd(Position position, boolean isZoom) {
        HTLog.d(TAG, "showPatchAd");
        if (isReview()) {
            if (System.currentTimeMillis() - lastTriggerTime < 30_000) {
                return;
            }
            lastTriggerTime = System.currentTimeMillis();
        }
        mAdManager.getNativeGamePatchManager().showPatchAdOnNative(position, isZoom);
    }

    public static void closePatchAd() {
        HTLog.d(TAG, "closePatchAd");
        mAdManager.getNativeGamePatchManager().closePatchAd();
    }

    public static void setupPatchTitleContent(String title, String content) {
        Ads.patchTitle = title;
        Ads.patchContent = content;
    }

    public static void showMoreGames() {
        mAdManager.getShilingManager().showMoreGames();
    }

    public static void showPrivacyPolicy() {
        mAdManager.getShilingManager().showPrivacyPolicy();
    }


    public static void triggerBanner(boolean banner) {
        mAdManager.triggerBanner(banner);
    }

    /**
     * Daemon threads do not hold the process open. Every pool thread gets the same name. Uncaught
     * errors from tasks are logged through HTLog instead of going to the default handler.
     */
    private static class SdkThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread result = new Thread(r, "HT:Ads:shared");
            result.setDaemon(true);
            result.setPriority(Thread.MAX_PRIORITY);
            result.setUncaughtExceptionHandler((thread, error) ->
                    HTLog.e("Caught unhandled exception", error));
            return result;
        }
    }

    /**
     * Increments the scene's count exactly as triggerScene does, so each query counts as a
     * trigger. For example, the first call for a scene passes times as 1.
     */
    public static int getAdTypeByScene(String scene) {
        int times = triggerSceneMap.merge(scene, 1, Integer::sum);
        return AdUtils.getComplexAdTypeByScene(scene, times, triggerSceneMap);
    }

    public static void triggerScene(String scene) {
        HTLog.d(TAG, "triggerScene by ads.");
        // Recorded before the throttle, so getCurrScene reports the latest requested scene even
        // when this trigger is dropped.
        currScene = scene;
        if (System.currentTimeMillis() - lastTriggerTime < AppConst.TRIGGER_SCENE_COOL_DOWN_TIME) {
            return;
        }
        lastTriggerTime = System.currentTimeMillis();
        if (AdConfigHolder.debug && !scene.equals(AppConst.SCHEDULE_SCENE)) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString(MsgConst.Keys.SCENE, scene);
            message.setData(bundle);
            message.what = MsgConst.MSG_SHOW_SCENE;
            mHTHandler.send(message, 0L);
        }
        sThreadPoolExecutor.execute(() -> {
            // The count is bumped before the decision. Each skip path below merges -1 to roll it
            // back, so skipped triggers do not raise later counts; for example 3 becomes 4 and
            // then returns to 3.
            int times = triggerSceneMap.merge(scene, 1, Integer::sum);
            int adType = AdUtils.getComplexAdTypeByScene(scene, times, triggerSceneMap);
            HTLog.d(TAG, "getComplexAdTypeByScene, scene: " + scene + ", times: " + times + ", adType: " + adType);
            if (adType != 0) {
                if (scene.equals(AppConst.SCHEDULE_SCENE)) {
                    // In timing model 2 the required gap since the last ad grows with the count:
                    // at times 4 the schedule needs 20000 ms to have passed.
                    if (AdConfigHolder.gmUnitIdConfig.getTimingAdModel() == 2 && (System.currentTimeMillis() - HTMonitor.adLastShowTime < times * 5000L)) {
                        triggerSceneMap.merge(scene, -1, Integer::sum);
                        return;
                    }
                    // A countdown starts only when no ad is active. Starting one in model 2 also
                    // restarts scene cool-down tracking from now with zero accumulated.
                    if (HTMonitor.activeAdCount.get() <= 0) {
                        mAdManager.getCountdownManager().startCountdown(adType);
                        if (AdConfigHolder.gmUnitIdConfig.getTimingAdModel() == 2 && AdConfigHolder.gmUnitIdConfig.getSceneCoolDownSecond() > 0) {
                            HTMonitor.sceneCdTrackTime = System.currentTimeMillis();
                            HTMonitor.sceneCdDuration = 0;
                            HTLog.d(TAG, "scene cd duration reset");
                        }
                    }
                } else {
                    // Any other scene clears the active-ad count before checking the cool-down.
                    if (HTMonitor.activeAdCount.get() > 0) {
                        HTMonitor.activeAdCount.set(0);
                    }
                    if (AdConfigHolder.gmUnitIdConfig.getSceneCoolDownSecond() > 0) {
                        // Whole seconds are added to the running total and the track time moves to
                        // now, so each trigger drops its fraction: 1.9 s counts as 1. With a 60 s
                        // cool-down and triggers 25 s apart, totals of 25 and 50 skip and 75
                        // passes and resets.
                        long elapsedSeconds = (System.currentTimeMillis() - HTMonitor.sceneCdTrackTime) / 1000;
                        HTMonitor.sceneCdDuration += elapsedSeconds;
                        HTMonitor.sceneCdTrackTime = System.currentTimeMillis();
                        if (HTMonitor.sceneCdDuration < AdConfigHolder.gmUnitIdConfig.getSceneCoolDownSecond()) {
                            triggerSceneMap.merge(scene, -1, Integer::sum);
                            HTLog.d(TAG, "skip trigger by scene cd, duration: " + HTMonitor.sceneCdDuration);
                            return;
                        } else {
                            HTMonitor.sceneCdDuration = 0;
                            HTLog.d(TAG, "scene cd duration reset");
                        }
                    }
                    // The ad is shown through the handler message rather than directly from this
                    // pool thread.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt(MsgConst.Keys.AD_TYPE, adType);
                    message.setData(bundle);
                    message.what = MsgConst.MSG_SHOW_COMPLEX_AD;
                    mHTHandler.send(message, 0L);
                }
            }
        });
    }

    /**
     * Returns false while the seconds since the last ad are at or below the limit. With a 10 s
     * limit, 10.9 s truncates to 10 and blocks, while 11 s passes. A passing call also zeroes the
     * active-ad count.
     */
    private static boolean insertCoolDown() {
        if (AdConfigHolder.gmUnitIdConfig.getInsertCoolDownSecond() > 0) {
            if ((System.currentTimeMillis() - HTMonitor.adLastShowTime) / 1000 <= AdConfigHolder.gmUnitIdConfig.getInsertCoolDownSecond()) {
                return false;
            }
        }
        if (HTMonitor.activeAdCount.get() > 0) {
            HTMonitor.activeAdCount.set(0);
        }
        return true;
    }

    public static String getCurrScene() {
        return currScene;
    }

    public static Long getEnterAppTimes() {
        // Returns 0 when the key was never stored. It needs init to have run, since it reads the
        // application from mAdManager.
        return SPUtils.getLong(mAdManager.getApplication().getApplicationContext(), SPUtils.KEY_ENTER_APP_TIMES, 0L);
    }

    /**
     * These are JNI entry points; calling one before its native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void gamePause();

    public static native void gameResume();

    public static native void showRewardVideoComplete();

    public static native void showRewardVideoFailure();

    public static native void showGameNewReward(int count);

    public static void pause() {
        try {
            if (hasGameController) {
                // pause is looked up as a static method, hence invoke with a null receiver. Any
                // lookup or invocation failure is only logged.
                Class.forName(GAME_CONTROLLER_CLAZZ_NAME).getMethod("pause").invoke(null);
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            HTLog.d("tryPause fail. msg=" + e.getMessage());
        }
    }

    public static boolean isReview() {
        return AdConfigHolder.getReviewing();
    }

    public static boolean exit(Activity activity) {
        return mAdManager.exit(activity);
    }

    public static String getNN() {
        return AdConfigHolder.nn;
    }

    public static void showRewardNotReadyTip() {
        mAdManager.getRewardManager().showRewardNotReadyTip();
    }

    public static String getChannel() {
        return AdConfigHolder.umengChannel;
    }

    public static void sendAdMessage(int what) {
        mHTHandler.send(what, 0L);
    }

}
