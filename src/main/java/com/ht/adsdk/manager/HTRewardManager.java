package com.ht.adsdk.manager;

import android.app.Activity;
import android.widget.Toast;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.manager.IHTRewardManager;
import com.ht.adsdk.core.manager.callback.HTRewardCallback;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.ya.Ads;
import com.ht.adsdk.ya.AdsListener;

/**
 * The OPPO reward video. A show with gameReward true is a reward the game asked for through
 * Ads.showRewardVideo: the game hears of the reward, or of the failure to load.
 */
public class HTRewardManager implements IHTRewardManager {
    private static final String TAG = AppConst.TAG_PRE + HTRewardManager.class.getSimpleName();

    private final Activity mActivity;
    private final String mAdUnitId;
    private HTRewardCallback mCallback;
    private final RewardVideoAd mRewardVideoAd;

    private boolean mLoading = false;
    private boolean mShowWhenLoaded = false;
    /**
     * The ad being loaded or shown is a reward the game asked for.
     */
    private boolean mGameReward = false;
    /**
     * The ad that closed last was a reward the game asked for.
     */
    private boolean mNeedCallback = false;
    private boolean mShowCompleted = false;

    public HTRewardManager(Activity activity, String adUnitId, HTRewardCallback callback) {
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        this.mCallback = callback;
        // The listener owns the state changes: a load ends in onAdSuccess or onAdFailed, each
        // clearing mLoading, and a show runs from onVideoPlayStart through onReward to
        // onVideoPlayClose.
        mRewardVideoAd = new RewardVideoAd(activity, adUnitId, new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                HTLog.d(TAG, "onAdSuccess");
                mLoading = false;
                // A show asked for while the load was in flight happens here; show() clears the
                // flag so it runs once.
                if (mShowWhenLoaded) {
                    show();
                }
            }

            /**
             * As with interstitials, only a load that was meant to be shown reaches the callback,
             * so a failed preload does not make AdManager show another ad.
             */
            @Override
            public void onAdFailed(int code, String msg) {
                HTLog.d(TAG, "onAdFailed: code=" + code + ", msg=" + msg);
                mLoading = false;
                HTOppoConfig.tipsAdFailed(mActivity, code, "激励视频");
                // Cleared before telling the game, so one failed load reports the failure once;
                // Ads.rewardArgs is passed as it stands.
                if (mGameReward) {
                    mGameReward = false;
                    AdsListener.showRewardVideoFailure(Ads.rewardArgs);
                }
                if (mShowWhenLoaded) {
                    mShowWhenLoaded = false;
                    mCallback.onRewardVideoLoadFail();
                }
            }

            @Override
            public void onVideoPlayStart() {
                HTLog.d(TAG, "onVideoPlayStart");
                // Reset on each start so a reward earned by the previous ad is not counted for
                // this one.
                mShowCompleted = false;
                // Paired with the decrement in onVideoPlayClose; the count stays raised while the
                // video is on screen.
                HTMonitor.activeAdCount.incrementAndGet();
                HTMonitor.adLastShowTime = System.currentTimeMillis();
                HTStat.getInstance().adShow(mActivity, AdEnums.AdType.REWARD_VIDEO, mAdUnitId, null);
            }

            @Override
            public void onAdClick() {
                HTLog.d(TAG, "onAdClick");
                HTStat.getInstance().adClick(mActivity, AdEnums.AdType.REWARD_VIDEO, mAdUnitId, null);
            }

            @Override
            public void onReward() {
                HTLog.d(TAG, "onReward gameReward=" + mGameReward);
                mShowCompleted = true;
                // Only a game-asked show rewards the game; a Throwable from the game's side is
                // logged so it does not escape into the ad SDK's listener.
                if (mGameReward) {
                    try {
                        Ads.showRewardVideoComplete();
                    } catch (Throwable e) {
                        HTLog.e(TAG, "showRewardVideoComplete error");
                    }
                }
            }

            @Override
            public void onVideoPlayClose() {
                HTLog.d(TAG, "onVideoPlayClose");
                HTMonitor.activeAdCount.decrementAndGet();
                // success if onReward came before the close, skip otherwise.
                HTStat.getInstance().adShowEnd(mActivity, AdEnums.AdType.REWARD_VIDEO, mAdUnitId,
                        mShowCompleted ? AdEnums.AdShowResult.success : AdEnums.AdShowResult.skip, null);
                // Set before the callback, which reads needCallback().
                mNeedCallback = mGameReward;
                mGameReward = false;
                mCallback.onRewardedAdClosed();
            }
        });
    }

    @Override
    public void loadRewardAd() {
        loadRewardAd(false);
    }

    /**
     * A preload (false) never cancels a show that is already waiting for the load in flight.
     */
    @Override
    public void loadRewardAd(boolean showWhenLoaded) {
        if (showWhenLoaded) {
            mShowWhenLoaded = true;
        }
        // The load in flight picks up mShowWhenLoaded when it ends, so a second load is not
        // started.
        if (mLoading) {
            return;
        }
        // A ready ad is shown without loading again; a preload of a ready ad does nothing.
        if (isRewardAdReady()) {
            if (mShowWhenLoaded) {
                show();
            }
            return;
        }
        mLoading = true;
        mRewardVideoAd.loadAd();
    }

    private void show() {
        // Cleared before showAd so a later onAdSuccess does not show a second time.
        mShowWhenLoaded = false;
        mRewardVideoAd.showAd();
    }

    @Override
    public void setCallback(HTRewardCallback htRewardCallback) {
        this.mCallback = htRewardCallback;
    }

    @Override
    public boolean isRewardAdReady() {
        return mRewardVideoAd.isReady();
    }

    /**
     * Whether the last shown ad earned its reward.
     */
    @Override
    public boolean isShowCompleted() {
        return mShowCompleted;
    }

    /**
     * Shows the loaded ad at once, or loads one and shows it when it arrives.
     */
    @Override
    public void showRewardAd(boolean gameReward) {
        // Set before the load so onReward and onAdFailed see it; a later call replaces it, and
        // MSG_SHOW_REWARD_VIDEO passes false.
        mGameReward = gameReward;
        loadRewardAd(true);
    }

    @Override
    public void showRewardNotReadyTip() {
        Toast.makeText(mActivity, "视频还没准备好，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void closeReward() {
        mRewardVideoAd.destroyAd();
    }

    @Override
    public void tr() {
        // Counts the event under "REWARD_VIDEO" and stamps its time.
        HTMonitor.addTrCount(mActivity, "REWARD_VIDEO");
        HTMonitor.trLastTime = System.currentTimeMillis();
    }

    @Override
    public void destroy() {
        mRewardVideoAd.destroyAd();
    }

    @Override
    public boolean needCallback() {
        return mNeedCallback;
    }
}
