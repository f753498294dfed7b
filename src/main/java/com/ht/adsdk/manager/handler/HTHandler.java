/*
 * Routes message codes to AdManager and its managers on the main thread, so callers on any thread
 * can schedule ad work, with an optional delay, through one shared handler. The two send methods
 * wrap Handler's delayed posting. handleMessage looks up AdManager when each message runs and
 * dispatches on msg.what, reading the ad type or the scene from the message's Bundle where a case
 * needs it.
 */
package com.ht.adsdk.manager.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.constants.MsgConst;
import com.ht.adsdk.core.manager.IHTHandler;
import com.ht.adsdk.core.utils.HTLog;

/**
 * Turns the SDK's message codes into AdManager calls on the main thread.
 */
public class HTHandler extends Handler implements IHTHandler {

    private static final String TAG = AppConst.TAG_PRE + "HTHandler";

    /**
     * Created once when the class loads. Because the constructor binds it to the main looper,
     * every message is handled on the UI thread.
     */
    private static final HTHandler singleton = new HTHandler();

    private HTHandler() {
        super(Looper.getMainLooper());
    }

    public static HTHandler getInstance() {
        return singleton;
    }

    @Override
    public void send(Message msg, long delayMillis) {
        sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public void send(int what, long delayMillis) {
        sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        // Looked up when each message runs, not when it was posted.
        AdManager adManager = AdManager.getInstance();
        switch (msg.what) {
            case MsgConst.MSG_REFRESH_BANNER:
                adManager.showBannerTask();
                break;
            case MsgConst.MSG_ALL_BANNER_CLOSE:
                adManager.closeBanner();
                break;
            case MsgConst.MSG_SHOW_ENTER_AD:
                // The enter ad's type is read from the config when the message runs; the message
                // itself carries nothing.
                adManager.showComplexAd(AdConfigHolder.gmUnitIdConfig.getEnterAdType());
                break;
            case MsgConst.MSG_SHOW_COMPLEX_AD:
                // Bundle.getInt returns 0 when the key is absent.
                adManager.showComplexAd(msg.getData().getInt(MsgConst.Keys.AD_TYPE));
                break;
            case MsgConst.MSG_SHOW_SCENE:
                // Outside debug builds the scene message is dropped without any effect.
                if (AdConfigHolder.debug) {
                    Toast.makeText(adManager.getApplication(), "场景: " + msg.getData().getString(MsgConst.Keys.SCENE), Toast.LENGTH_SHORT).show();
                }
                break;
            case MsgConst.MSG_SHOW_FULL_VIDEO:
                adManager.getFullVideoManager().showInterAd();
                break;
            case MsgConst.MSG_SHOW_REWARD_VIDEO:
                // false means this is not a game reward, so the game receives no reward or failure
                // callback from this show.
                adManager.getRewardManager().showRewardAd(false);
                break;
            case MsgConst.MSG_CLOSE_FEED:
                adManager.getFeedManager().closeNativeAd();
                break;
            case MsgConst.MSG_TR_REWARD_VIDEO:
                adManager.getRewardManager().tr();
                break;
            default:
                // Unknown codes are only logged.
                HTLog.d(TAG, "unhandled message: " + msg.what);
                break;
        }
    }
}
