/*
 * Process-wide singleton that reports ad and app events. preinit must run before init or initOaid,
 * because both read the stored Application. initOaid saves the OAID globally and in preferences,
 * starts a remote config refresh and posts an activation request. Show and click calls bump
 * HTMonitor counters, and they and show-end all funnel into track. track builds a parameter map
 * from HTMonitor timing and counter state and posts it to /track/event, while the remaining event
 * methods go straight to MobclickAgent.
 */
package com.ht.adsdk.core.stat;

import android.app.Activity;
import android.app.Application;

import com.ht.adsdk.core.api.HTApiCallback;
import com.ht.adsdk.core.api.HTApiClient;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums.AdEvent;
import com.ht.adsdk.core.constants.AdEnums.AdShowResult;
import com.ht.adsdk.core.constants.AdEnums.AdType;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.manager.IHTApplogManager;
import com.ht.adsdk.core.model.HTAdInfo;
import com.ht.adsdk.core.utils.ChannelUtils;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.core.utils.JsonUtils;
import com.ht.adsdk.core.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HTStat {

    private static final String TAG = AppConst.TAG_PRE + "HTStat";

    private static final HTStat singleton = new HTStat();

    private Application mApp;

    private HTStat() {
    }

    public static HTStat getInstance() {
        return singleton;
    }

    public void preinit(Application app) {
        this.mApp = app;
    }

    @Deprecated
    public void init(IHTApplogManager applogManager) {
        // UMConfigure hands the OAID to initOaid through a method-reference callback; startApplog
        // is called from here regardless.
        UMConfigure.getOaid(mApp.getApplicationContext(), this::initOaid);
        applogManager.startApplog();
    }

    public void initOaid(String oaid) {
        // Stored globally first, before the config refresh and activation post that follow.
        AdConfigHolder.oaid = oaid;

        //保存oaid
        SPUtils.putString(mApp.getApplicationContext(), SPUtils.KEY_OAID, oaid);
        HTLog.d(TAG, "oaid: " + oaid);

        // 更新远程配置
        AdConfigHolder.updateRemoteConfigAsync(mApp.getApplicationContext(), () -> {});

        // 激活
        HTApiClient.getInstance().asyncPost("/track/active", new HashMap<>(), new HTApiCallback() {

            @Override
            public void onSuccess(String result) {
                HTLog.d(TAG, "active success.");
            }

            @Override
            public void onFail(String msg) {
                HTLog.d(TAG, "active fail, msg=" + msg);
            }

        });
    }

    public void login(Activity activity) {
    }

    /**
     * Variant with no stat callback, so any extraParam the server returns is dropped.
     */
    public void adShow(Activity activity, AdType adType, String placementId, HTAdInfo adInfo) {
        adShow(activity, adType, placementId, adInfo, null);
    }

    /**
     * The counter is bumped before track reads getShowCount for the same type, so this event's
     * showPlacementCnt already includes this show.
     */
    public void adShow(Activity activity, AdType adType, String placementId, HTAdInfo adInfo, HTStatCallback callback) {
        HTMonitor.addShowCount(adType.name());

        track(activity, adType, AdEvent.EVENT_AD_SHOW, placementId, adInfo, callback);
    }

    public void adShowEnd(Activity activity, AdType adType, String placementId, AdShowResult result, HTAdInfo adInfo) {
        // Failed shows send no end event; every other result is tracked.
        if (!result.equals(AdShowResult.fail)) {
            track(activity, adType, AdEvent.EVENT_AD_SHOW_END, placementId, adInfo, null);
        }
    }

    /**
     * As with shows, the click counter is bumped before track reads clickPlacementCnt.
     */
    public void adClick(Activity activity, AdType adType, String placementId, HTAdInfo adInfo) {
        HTMonitor.addClickCount(adType.name());

        track(activity, adType, AdEvent.EVENT_AD_CLICK, placementId, adInfo, null);
    }

    public void networkLost(Activity activity) {
        MobclickAgent.onEvent(activity.getApplicationContext(), "um_network_lost");
    }

    /**
     * Failure events are namespaced: a suffix of load becomes um_ad_failed_load, sent with
     * eventValue as the label.
     */
    public void event(Activity activity, String eventSuffix, String eventValue) {
        String eventName = "um_ad_failed_" + eventSuffix;
        HTLog.d(TAG, eventName);
        MobclickAgent.onEvent(activity.getApplicationContext(), eventName, eventValue);
    }

    public void event(Activity activity, String eventName) {
        MobclickAgent.onEvent(activity.getApplicationContext(), eventName);
    }

    /**
     * The event name is the type name joined to the phrase, so a type X with phrase p gives X_p;
     * the bare phrase also goes in as action.
     */
    private void track(Activity activity, AdType adType, AdEvent adEvent, String placementId, HTAdInfo adInfo, HTStatCallback callback) {
        track(adType, adType.name() + "_" + adEvent.getPhrase(), adEvent.getPhrase(), placementId,adInfo, callback);
    }

    private void track(AdType adType, String event, String action, String placementId, HTAdInfo adInfo, HTStatCallback callback) {
        // Channels that need no tracking return here, and the callback is then never invoked.
        if (!ChannelUtils.needTrack()) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("reviewing", AdConfigHolder.getReviewing());
        params.put("event", event);
        params.put("placementType", adType.name());
        // Null action or placementId is left out of the map rather than sent as null.
        if (action != null) {
            params.put("action", action);
        }
        if (placementId != null) {
            params.put("placementId", placementId);
        }
        // Revenue fields are added only when ad info is supplied.
        if (adInfo != null) {
            params.put("ecpm", adInfo.getEcpm());
            params.put("revenue", adInfo.getRevenue());
            params.put("currency", adInfo.getCurrency());
            params.put("ecpmPrecision", adInfo.getEcpmPrecision());
        }

        long time = System.currentTimeMillis(); // 时长均以秒上报
        // Duration is sent only for show events and only after durationStartTime has been set.
        // Each show then resets the start, so it measures whole seconds since the previous show: a
        // start of 10000 ms and now 25500 ms gives 15.
        if (action != null && action.equals(AdEvent.EVENT_AD_SHOW.getPhrase())) {
            if (HTMonitor.durationStartTime > 0) {
                params.put("duration", (time - HTMonitor.durationStartTime) / 1000);
                HTMonitor.durationStartTime = time;  // 更新当前展示的时间
            }
        }

        // Seconds since enterAppTime, which SPUtils.updateEnterAppTimes sets on entry.
        if (HTMonitor.enterAppTime > 0) {
            params.put("online", (time - HTMonitor.enterAppTime) / 1000); //从进入应用开始累计时长
        }

        // tr相关
        params.put("trCd", (time - HTMonitor.trLastTime) / 1000);
        params.put("trTotalCnt", HTMonitor.trTotalCount);

        params.put("trPlacementCnt", HTMonitor.getTrCount(adType.name()));
        params.put("clickPlacementCnt", HTMonitor.getClickCount(adType.name()));
        params.put("showPlacementCnt", HTMonitor.getShowCount(adType.name()));

        // Set from preferences by SPUtils.updateActiveTime.
        params.put("activeTime", HTMonitor.activeTime);  // 首次激活的时间

        // 记录事件
        HTApiClient.getInstance().asyncPost("/track/event", params, new HTApiCallback() {

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    JSONObject json = JsonUtils.toJSONObject(result);
                    callback.process(json.optString("extraParam", "0"));
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.process("0");
                }
            }

        });
    }

    /**
     * Receives the server's extraParam string, or "0" when none is available.
     */
    public interface HTStatCallback {

        void process(String extraParam);

    }

}
