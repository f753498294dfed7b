/*
 * Keeps process-wide ad state in static fields: live activity and ad counts, last-show times,
 * scheduler tick counts, scene cool-down tracking and per-placement counters. isScheduleReady
 * turns the tick count from AdConfigHolder's timing settings into a go/no-go answer, and
 * isInterstitialCd and the scene cool-down pair gate ads by elapsed time. initSceneCdDuration must
 * run before updateSceneCdTrackTime, since updates are ignored until sceneCdTrackTime is set. Tr,
 * click and show counts share one lazily created map, and addTrCount also persists a running total
 * and reports each event to the server. Nothing here synchronizes access apart from the two
 * AtomicInteger counters.
 */
package com.ht.adsdk.core.config;

import android.app.Activity;

import com.ht.adsdk.core.api.HTApiCallback;
import com.ht.adsdk.core.api.HTApiClient;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.core.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告监控
 */

public class HTMonitor {

    /**
     * 插屏冷却时长(毫秒)
     */
    public static final long CD_LIMIT = 30000L;

    /**
     * Built from AppConst.TAG_PRE, so the tag reads "HT_AD_HTMonitor".
     */
    private static final String TAG = AppConst.TAG_PRE + "HTMonitor";

    /**
     * 正在执行广告请求
     */
    public static boolean adLoading = false;
    
    /**
     * 应用存活界面数
     */
    public static AtomicInteger activityCount = new AtomicInteger(0);
    /**
     * 应用存活广告数
     */
    public static AtomicInteger activeAdCount = new AtomicInteger(0);
    /**
     * 广告最后展示时间(毫秒)
     */
    public static long adLastShowTime = 0;
    /**
     * App最后切入后台的时间(毫秒)
     */
    public static long appStopTimeMillis = 0;
    /**
     * 应用活跃时长开始时间
     */
    public static long durationStartTime;
    /**
     * 应用活跃时长停止时间
     */
    public static long durationStopTime;
    /**
     * 场景冷却时间跟踪时间
     */
    public static long sceneCdTrackTime = 0;
    /**
     * 用户进入应用的时间
     */
    public static long enterAppTime = 0;
    /**
     * 场景触发冷却时长(秒)
     */
    public static long sceneCdDuration = 0;
    /**
     * 定时单/复插预加载策略-调度次数
     */
    public static int scheduleTimes = 0;
    /**
     * 定时单/复插次数
     */
    public static int timingAdShowTimes = 0;
    /**
     * Banner上一次展示时间
     */
    public static long bannerLastTime = 0;

    /**
     * 活跃时长
     */
    public static long activeTime = 0;

    /**
     * 当前组合的广告类型
     */
    public static Integer currComplexAdType = 0;

    /**
     * TR数量统计
     */
    private static Map<String, Integer> trMap;

    /**
     * 上一TR触发时间
     */
    public static long trLastTime = 0;

    /**
     * 累积tr
     */
    public static long trTotalCount = 0;

////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 应用是否在前台(同时修正负数计数)
     */
    public static boolean isRunningForeground() {
        // Negative counts are reset to zero as a side effect, so the foreground check starts from
        // a count that is not below zero; the activity count of 0 after a reset reads as
        // background.
        if (activityCount.get() < 0) {
            activityCount.set(0);
        }
        if (activeAdCount.get() < 0) {
            activeAdCount.set(0);
        }
        return activityCount.get() > 0;
    }

    /**
     * 应用是否在后台
     */
    public static boolean isRunningBackground() {
        // Unlike isRunningForeground, this leaves negative counts in place; any count of zero or
        // less reads as background.
        return activityCount.get() <= 0;
    }


    /**
     * 定时调度使用
     * 定时广告-模式1-间隔时间段弹出广告; 模式2-间隔时间段预加载广告, 实际场景触发弹出;
     */
    public static boolean isScheduleReady() {
        // 模式3
        if (AdConfigHolder.gmUnitIdConfig.getTimingAdModel().equals(3)) {
            // With SCHEDULE_TIME_PERIOD at 5000 ms, a 60 s period gives mod 12, so the ad fires
            // every 12th scheduler tick. A period under 5 s counts as one tick.
            long mod = Math.max(1, AdConfigHolder.gmUnitIdConfig.getTimingInterPeriod() * 1000 / AppConst.SCHEDULE_TIME_PERIOD);
            // Tick 0 never fires, because scheduleTimes must be positive, and the ad fires only
            // while no ad is alive.
            return activeAdCount.get() == 0 && (scheduleTimes > 0 && scheduleTimes % mod == 0);
        }
        // 常规定时策略
        else {
            // 调度次数*时间间隔 >= 后台定时广告间隔时长
            boolean intervalReady = (scheduleTimes * AppConst.SCHEDULE_TIME_PERIOD) >= (AdConfigHolder.gmUnitIdConfig.getTimingInterPeriod() * 1000);
            // Mode 1 with a 60 s period: 12 ticks × 5000 ms reaches 60000 ms, so the first chance
            // is tick 12, then every 12th tick after it, each time only if no ad is alive.
            if (intervalReady) {
                // 定时广告-模式1-间隔时间段弹出广告; 模式2-间隔时间段预加载广告, 实际场景触发弹出;
                if (AdConfigHolder.gmUnitIdConfig.getTimingAdModel().intValue() == 1) {
                    // Same tick divisor as mode 3, at least one tick.
                    long mod = Math.max(1, AdConfigHolder.gmUnitIdConfig.getTimingInterPeriod() * 1000 / AppConst.SCHEDULE_TIME_PERIOD);
                    return activeAdCount.get() == 0 && scheduleTimes % mod == 0;
                } else if (AdConfigHolder.gmUnitIdConfig.getTimingAdModel().intValue() == 2) {
                    // Mode 2 uses the wall clock instead of the tick count: once the interval is
                    // reached it fires whenever a full period has passed since adLastShowTime and
                    // no ad is alive.
                    long diffTime = System.currentTimeMillis() - adLastShowTime;
                    return activeAdCount.get() == 0 && diffTime >= AdConfigHolder.gmUnitIdConfig.getTimingInterPeriod() * 1000;
                }
            }
            // Reached before the interval is reached, and for any timing model other than 1, 2 or
            // 3.
            return false;
        }
    }

    /**
     * 初始化场景冷却跟踪
     */
    public static void initSceneCdDuration() {
        HTLog.d(TAG, "init getSceneCoolDownSecond: " + AdConfigHolder.gmUnitIdConfig.getSceneCoolDownSecond());
        // With a cool-down of zero or less, tracking never starts, so sceneCdTrackTime stays 0 and
        // updateSceneCdTrackTime does nothing.
        if (AdConfigHolder.gmUnitIdConfig.getSceneCoolDownSecond() > 0) {
            sceneCdTrackTime = System.currentTimeMillis();
            // The counter starts at -5, so the first five whole seconds added only bring it back
            // to zero.
            sceneCdDuration = -5;
        }
    }

    /**
     * 插屏冷却判断
     */
    public static boolean isInterstitialCd() {
        // adLastShowTime of 0 lies far in the past, so before any ad is shown this returns false;
        // exactly 30000 ms after a show still counts as cooling down.
        return System.currentTimeMillis() - adLastShowTime <= CD_LIMIT;
    }

    /**
     * 累计场景冷却时长
     */
    public static void updateSceneCdTrackTime(boolean isAddTime) {
        // Callers pass false to move the track point forward without adding time, so a stretch
        // that should not count is dropped.
        if (AdConfigHolder.gmUnitIdConfig.getSceneCoolDownSecond() > 0) {
            // 场景触发开始跟踪
            if (sceneCdTrackTime > 0) {
                // 累计计时
                if (isAddTime) {
                    // Seconds are truncated and the track point still moves to now, so the
                    // fraction is lost each call: calls every 1500 ms add 1 s each, not 1.5 s.
                    long delta = (System.currentTimeMillis() - sceneCdTrackTime) / 1000; // 秒
                    sceneCdDuration += delta;
                }
                // 更新最后跟踪时间
                sceneCdTrackTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Bumps the per-placement tr count, which shares trMap with the CLICK_ and SHOW_ keys, then
     * the running total.
     */
    public static void addTrCount(Activity context, String placementType) {
        if (trMap == null) {
            trMap = new HashMap<>();
            trMap.put(placementType, 1);
        } else {
            Integer v = trMap.get(placementType);
            trMap.put(placementType, v == null ? 1 : (v + 1));
        }

        // 累积tr
        trTotalCount++;
        // The total is saved to shared preferences before the network call, so it is stored
        // whether or not the report succeeds.
        SPUtils.putLong(context.getApplicationContext(), SPUtils.KEY_TR_TOTAL, trTotalCount);
        // tr事件上报
        Map<String, Object> map = new HashMap<>();
        map.put("placementType", placementType);
        // The report runs asynchronously and nothing is retried: a failure is only logged and the
        // counts already updated stay as they are.
        HTApiClient.getInstance().asyncPost(
                "/track/tr", map, new HTApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        HTLog.d(TAG, "addTrCount fail: " + errorMsg);
                    }
                });
    }

    public static void addClickCount(String placementType) {
        String clickKey = "CLICK_" + placementType;
        // Click counts live in the same map as tr counts under a "CLICK_" prefix, so a placement
        // named "X" keeps its tr count under "X" and its clicks under "CLICK_X".
        if (trMap == null) {
            trMap = new HashMap<>();
            trMap.put(clickKey, 1);
        } else {
            Integer v = trMap.get(clickKey);
            trMap.put(clickKey, v == null ? 1 : (v + 1));
        }
    }
    
    public static void addShowCount(String placementType) {
        String showKey = "SHOW_" + placementType;
        if (trMap == null) {
            trMap = new HashMap<>();
            trMap.put(showKey, 1);
        } else {
            Integer v = trMap.get(showKey);
            trMap.put(showKey, v == null ? 1 : (v + 1));
        }
    }

    /**
     * Each getter returns 0 both before the map exists and for a key that was never counted.
     */
    public static int getTrCount(String placementType) {
        if (trMap == null) {
            return 0;
        }
        Integer v = trMap.get(placementType);
        return v == null ? 0 : v;
    }

    public static int getClickCount(String placementType) {
        if (trMap == null) {
            return 0;
        }
        Integer v = trMap.get("CLICK_" + placementType);
        return v == null ? 0 : v;
    }

    public static int getShowCount(String placementType) {
        if (trMap == null) {
            return 0;
        }
        Integer v = trMap.get("SHOW_" + placementType);
        return v == null ? 0 : v;
    }
}
