package com.ht.adsdk.boot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.MobCustomController;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.ht.adsdk.AbstractSplashActivity;
import com.ht.adsdk.HTSplashActivity;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.boot.BaseAdManager;
import com.ht.adsdk.core.boot.HTLifecycle;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.constants.MsgConst;
import com.ht.adsdk.core.manager.IAdManager;
import com.ht.adsdk.core.manager.callback.HTInterstitialCallback;
import com.ht.adsdk.core.manager.callback.HTNativeCallback;
import com.ht.adsdk.core.manager.callback.HTRewardCallback;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.ChannelUtils;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.manager.HTApplogManager;
import com.ht.adsdk.manager.HTBannerManager;
import com.ht.adsdk.manager.HTCountdownManager;
import com.ht.adsdk.manager.HTInterstitialManager;
import com.ht.adsdk.manager.HTNativeAdvanceManager;
import com.ht.adsdk.manager.HTNativeBannerManager;
import com.ht.adsdk.manager.HTNativeExpressManager;
import com.ht.adsdk.manager.HTNativeManager;
import com.ht.adsdk.manager.HTNativePatchManager;
import com.ht.adsdk.manager.HTRewardManager;
import com.ht.adsdk.manager.HTShilingManager;
import com.ht.adsdk.manager.banner.HTBannerInitCallback;
import com.ht.adsdk.manager.handler.HTHandler;
import com.ht.adsdk.ya.Ads;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdManager extends BaseAdManager implements IAdManager {
    private static final AdManager singleton = new AdManager();

    public static AdManager getInstance() {
        return singleton;
    }
    private AdManager() {
    }
    public List<BannerENUM> bannerList = new ArrayList<>();
    private int bannerIndex = 0;
    private HTNativeBannerManager nativeExpressBannerManager;
    public HTNativeBannerManager getNativeExpressBannerManager() {
        return nativeExpressBannerManager;
    }
    private int allCoolingSecond = 0;
    private BannerENUM showingBanner = BannerENUM.NONE;
    private static final long CloseAdsDelayShowMillis = 800;
    public static boolean isOppoSDKLogin = false;
    private boolean isSplashShowed = false;
    private boolean isDirectlyRefresh = true;
    private int lastBannerTimes = 0;
    private int lastBannerCoolingTimes = 0;
    private boolean isCooling = false;
    private int adFailedCount = 0;
    @Override
    public void attachBaseContext(Application app) {
        super.attachBaseContext(app);
        // This must come before Ads.init and any other code that could create a WebView. The
        // suffix can only be set before the first WebView use.
        setDataDirectorySuffix();
        Ads.init(getInstance(), HTHandler.getInstance());
    }

    public void initOppo(Context context, IInitListener iInitListener) {
        InitParams params = new InitParams.Builder().setDebug(false) // 调试模式开关
                        .setMobCustomController(new MobCustomController() { // 合规接口自定义
                            @Override
                            public boolean alist() {
                                return false;
                            }
                        })
                        .build();
        // Ad init uses the application context, so no activity is held. The app id comes from the
        // loaded unit config, which must already be set.
        MobAdManager.getInstance().init(context.getApplicationContext(), AdConfigHolder.gmUnitIdConfig.getAppId(), params, iInitListener);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    /**
     * 初始化管理器
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        rewardManager = new HTRewardManager(activity, AdConfigHolder.gmUnitIdConfig.getRewardUnitId(), new HTRewardCallback() {
            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                if (AdConfigHolder.getReviewing())
                    return;
                // Follow-up ads are chained only when no other ad is still counted as active. This
                // avoids stacking one ad over another.
                if (HTMonitor.activeAdCount.get() <= 0) {
                    // currComplexAdType records the combination started by showComplexAd. Its
                    // value decides what follows this reward ad after the 800 ms delay.
                    if (HTMonitor.currComplexAdType == 9) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> insertManager.showInterAd(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 14) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> feedManager.showNativeAd(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 15) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> fullVideoManager.showInterAd(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 18) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showRandomInsert(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 17) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showRandomFeed(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 23) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showRandomInsert(), CloseAdsDelayShowMillis);
                    } else {
                        // Without a scene config the after-reward ad always qualifies. Otherwise
                        // it depends on the reward manager's needCallback().
                        boolean isShowSceneAd = AdConfigHolder.gmUnitIdConfig.getSceneConfig() == null ||
                                rewardManager.needCallback();

                        // An after-reward type of 0 means no follow-up. Otherwise the type is
                        // handed to the handler as message 27 together with the same delay.
                        if (isShowSceneAd && AdConfigHolder.gmUnitIdConfig.getAfterRewardAdType() != 0) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt(MsgConst.Keys.AD_TYPE, AdConfigHolder.gmUnitIdConfig.getAfterRewardAdType());
                            msg.setData(bundle);
                            msg.what = MsgConst.MSG_SHOW_COMPLEX_AD;
                            HTHandler.getInstance().send(msg, CloseAdsDelayShowMillis);
                        }
                    }
                }
            }

            @Override
            public void onRewardVideoLoadFail() {
                super.onRewardVideoLoadFail();
                if (!AdConfigHolder.getReviewing()) {
                    // Failures go through a shared counter. Every third failure across all three
                    // ad kinds shows a feed ad instead of the next kind in the chain.
                    showRandomCarouselAds(FailedAdsType.RewardFailed);
                }
            }
        });
        fullVideoManager = new HTInterstitialManager(AdEnums.AdType.FULL_VIDEO, activity, AdConfigHolder.gmUnitIdConfig.getInterFullUnitId(), new HTInterstitialCallback() {
            @Override
            public void onInterstitialClosed() {
                super.onInterstitialClosed();
                if (AdConfigHolder.getReviewing())
                    return;
                if (HTMonitor.activeAdCount.get() <= 0) {
                    if (HTMonitor.currComplexAdType == 2) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> insertManager.showInterAd(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 13) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> feedManager.showNativeAd(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 16) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> rewardManager.showRewardAd(false), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 18 || HTMonitor.currComplexAdType == 24 || HTMonitor.currComplexAdType == 25) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showRandomInsert(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 20) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> insertManager.showInterAd(), CloseAdsDelayShowMillis);
                    }
                }

            }

            @Override
            public void onInterstitialLoadFail() {
                if (!AdConfigHolder.getReviewing()) {
                    showRandomCarouselAds(FailedAdsType.FullVideoFailed);
                }
            }
        }
        );
        insertManager = new HTInterstitialManager(AdEnums.AdType.INSERT, activity, AdConfigHolder.gmUnitIdConfig.getInsertUnitId(), new HTInterstitialCallback() {
            @Override
            public void onInterstitialClosed() {
                super.onInterstitialClosed();
                if (AdConfigHolder.getReviewing())
                    return;
                if (HTMonitor.activeAdCount.get() <= 0) {
                    if (HTMonitor.currComplexAdType == 19) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> feedManager.showNativeAd(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 20) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> feedManager.showNativeAd(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 17) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showRandomFeed(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 26 || HTMonitor.currComplexAdType == 27) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showRandomOnlyFeed(), CloseAdsDelayShowMillis);
                    }
                }

            }

            @Override
            public void onInterstitialLoadFail() {
                if (!AdConfigHolder.getReviewing()) {
                    showRandomCarouselAds(FailedAdsType.InterstitialFailed);
                }
            }
        });
        feedManager = new HTNativeExpressManager(activity, AdConfigHolder.gmUnitIdConfig.getFeedUnitId(), new HTNativeCallback() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                // Only combination 22 auto-closes the feed. A null or non-positive seconds value
                // leaves it open. For example, 5 posts message 39 after 5000 ms.
                if (HTMonitor.currComplexAdType == 22 &&
                        AdConfigHolder.gmUnitIdConfig.getFeedAutoCloseSecond() != null && AdConfigHolder.gmUnitIdConfig.getFeedAutoCloseSecond() > 0) {
                    HTHandler.getInstance().send(MsgConst.MSG_CLOSE_FEED, AdConfigHolder.gmUnitIdConfig.getFeedAutoCloseSecond() * 1000);
                }
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                if (AdConfigHolder.getReviewing())
                    return;
                if (HTMonitor.activeAdCount.get() <= 0) {
                    if (HTMonitor.currComplexAdType == 21) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> insertManager.showInterAd(), CloseAdsDelayShowMillis);
                    } else if (HTMonitor.currComplexAdType == 23 || HTMonitor.currComplexAdType == 25 || HTMonitor.currComplexAdType == 27 || HTMonitor.currComplexAdType == 24) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showRandomOnlyInsert(), CloseAdsDelayShowMillis);
                    }
                }
            }
        });
        bannerManager = new HTBannerManager(activity, new HTBannerInitCallback() {
            @Override
            public void onInitSuccess() {
                // The order of onInitSuccess callbacks decides the rotation order in bannerList.
                // Each success also adds its refresh seconds to the total that gates cooling.
                bannerList.add(BannerENUM.Banner);
                allCoolingSecond += AdConfigHolder.gmUnitIdConfig.getBannerRefreshSecond();
            }

            @Override
            public void onAdClose() {
                HTOppoConfig.bannerCount++;
            }

            @Override
            public void onAdFailed() {
                // The next refresh check fires on the first tick instead of waiting a full
                // interval.
                isDirectlyRefresh = true;
            }

            @Override
            public void onAdReady() {
                // The banner currently on screen is closed first. Only then is the new one
                // recorded as active, so closeBanner() acts on the old type.
                if (showingBanner != BannerENUM.Banner) {
                    closeBanner();
                    showingBanner = BannerENUM.Banner;
                }
            }
        });
        nativeExpressBannerManager = new HTNativeBannerManager(activity, AdConfigHolder.gmUnitIdConfig.getSelfRenderUnitId(), new HTBannerInitCallback() {
            @Override
            public void onInitSuccess() {
                bannerList.add(BannerENUM.ExpressBanner);
                allCoolingSecond += AdConfigHolder.gmUnitIdConfig.getNativeBannerRefreshSecond();
            }

            @Override
            public void onAdClose() {
                HTOppoConfig.bannerCount++;
            }

            @Override
            public void onAdFailed() {
                isDirectlyRefresh = true;
            }

            @Override
            public void onAdReady() {
                if (showingBanner != BannerENUM.ExpressBanner) {
                    closeBanner();
                    showingBanner = BannerENUM.ExpressBanner;
                }
            }
        });
        nativeBannerManager = new HTNativeAdvanceManager(AdEnums.AdType.NATIVE_BANNER, activity, AdConfigHolder.gmUnitIdConfig.getNativeBannerUnitId(), new HTBannerInitCallback() {
            @Override
            public void onInitSuccess() {
                bannerList.add(BannerENUM.NativeBanner1);
                allCoolingSecond += AdConfigHolder.gmUnitIdConfig.getBanner2RefreshSecond();
            }

            @Override
            public void onAdClose() {
                HTOppoConfig.bannerCount++;
            }

            @Override
            public void onAdFailed() {
                isDirectlyRefresh = true;
            }

            @Override
            public void onAdReady() {
                if (showingBanner != BannerENUM.NativeBanner1) {
                    closeBanner();
                    showingBanner = BannerENUM.NativeBanner1;
                }
            }
        });
        nativeBanner2Manager = new HTNativeAdvanceManager(AdEnums.AdType.NATIVE_BANNER2, activity, AdConfigHolder.gmUnitIdConfig.getNativeBanner2UnitId(), new HTBannerInitCallback() {
            @Override
            public void onInitSuccess() {
                bannerList.add(BannerENUM.NativeBanner2);
                allCoolingSecond += AdConfigHolder.gmUnitIdConfig.getBanner3RefreshSecond();
            }

            @Override
            public void onAdClose() {
                HTOppoConfig.bannerCount++;
            }

            @Override
            public void onAdFailed() {
                isDirectlyRefresh = true;
            }

            @Override
            public void onAdReady() {
                if (showingBanner != BannerENUM.NativeBanner2) {
                    closeBanner();
                    showingBanner = BannerENUM.NativeBanner2;
                }
            }
        });
        nativePatchManager = new HTNativePatchManager(activity, AdConfigHolder.gmUnitIdConfig.getFeedUnitId(), new HTNativeCallback() {
            @Override
            public void onAdShow() {
                super.onAdShow();
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                try {
                    // Any Throwable from the game reward call is caught and logged, so closing the
                    // patch ad never propagates an error.
                    Ads.showGameNewReward(2);
                } catch (Throwable t) {
                    HTLog.e(AdManager.TAG, "showGameNewReward error");
                }
            }
        });

        nativeGamePatchManager = new HTNativePatchManager(activity, AdConfigHolder.gmUnitIdConfig.getFeedUnitId(), new HTNativeCallback() {
            @Override
            public void onAdShow() {
                super.onAdShow();
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                try {
                    Ads.showGameNewReward(2);
                } catch (Throwable t) {
                    HTLog.e(AdManager.TAG, "showGameNewReward error");
                }
            }
        });
        selfRenderManager = new HTNativeManager(activity, AdConfigHolder.gmUnitIdConfig.getSelfRenderUnitId());
        shilingManager = new HTShilingManager(activity);
        countdownManager = new HTCountdownManager();
        applogManager = new HTApplogManager();
        HTStat.getInstance().init(applogManager);
        applySkipAntiAddict();
        oppoSDKLogin(activity);
        // Whether to show the splash is decided on the calling thread. The reward preload and the
        // delayed message 19 then run on a new thread.
        if (ChannelUtils.needAd()) {
            boolean isShowSplash = checkReviewIfNeedAd();
            new Thread(() -> {
                if (isShowSplash) {
                    rewardManager.loadRewardAd(false);
                    if (AdConfigHolder.gmUnitIdConfig.getEnterAdType() != 0) {
                        // getBannerDelay() is in seconds. For example, 3 sends message 19 after
                        // 3000 ms.
                        HTHandler.getInstance().send(MsgConst.MSG_SHOW_ENTER_AD, AdConfigHolder.gmUnitIdConfig.getBannerDelay() * 1000);
                    }
                }
            }).start();
        }

    }


    /**
     * 销毁管理器
     */
    @Override
    public void destroy(Activity activity) {
        super.destroy(activity);
    }

    /**
     * showingBanner is reset to NONE afterwards. A second call with no new banner ready does
     * nothing.
     */
    public void closeBanner() {
        switch (showingBanner) {
            case Banner:
                bannerManager.closeBanner();
                break;
            case ExpressBanner:
                nativeExpressBannerManager.closeNativeAd();
                break;
            case NativeBanner1:
                nativeBannerManager.close();
                break;
            case NativeBanner2:
                nativeBanner2Manager.close();
                break;
            default:
                break;
        }
        showingBanner = BannerENUM.NONE;
    }

    public void showBannerTask() {
        if (!HTOppoConfig.isShowBanner()) {
            return;
        }
        // While reviewing, only the plain banner is ever loaded and the rotation index is left
        // untouched.
        if (AdConfigHolder.getReviewing()) {
            HTLog.d(TAG, "showBannerTask");
            bannerManager.loadBannerAd();
            return;
        }
        // No banner manager has reported onInitSuccess yet. Nothing is rotated until one does.
        if (bannerList.size() == 0) {
            return;
        }
        // The index advances before the lookup. With an initial 0 and two or more entries, the
        // first banner shown is at index 1. The index wraps to 0 past the end of the list.
        if (bannerIndex + 1 >= bannerList.size()) {
            bannerIndex = 0;
        } else {
            bannerIndex++;
        }
        BannerENUM benum = bannerList.get(bannerIndex);
        switch (benum) {
            case Banner:
                bannerManager.loadBannerAd();
                break;
            case ExpressBanner:
                nativeExpressBannerManager.loadNativeAd(true);
                break;
            case NativeBanner1:
                nativeBannerManager.show();
                break;
            case NativeBanner2:
                nativeBanner2Manager.show();
                break;
        }
    }

    private int getBannerRefreshSecond() {
        // A pending direct refresh wins over the configured interval. It is consumed here, so only
        // one refresh is immediate.
        if (isDirectlyRefresh) {
            isDirectlyRefresh = false;
            return 1;
        } else {
            // Used only when nothing else applies. That happens when the rotation list is empty or
            // the entry has no case.
            int refreshSecond = 30;
            if (AdConfigHolder.getReviewing()) {
                refreshSecond =  AdConfigHolder.gmUnitIdConfig.getBannerRefreshSecond();
            }  else {
                if (bannerList.size() > 0) {
                    // bannerIndex points at the banner showBannerTask picked last, so its own
                    // interval sets the wait before the next one.
                    switch (bannerList.get(bannerIndex)) {
                        case Banner:
                            refreshSecond = AdConfigHolder.gmUnitIdConfig.getBannerRefreshSecond();
                            break;
                        case ExpressBanner:
                            refreshSecond = AdConfigHolder.gmUnitIdConfig.getNativeBannerRefreshSecond();
                            break;
                        case NativeBanner1:
                            refreshSecond = AdConfigHolder.gmUnitIdConfig.getBanner2RefreshSecond();
                            break;
                        case NativeBanner2:
                            refreshSecond = AdConfigHolder.gmUnitIdConfig.getBanner3RefreshSecond();
                            break;
                    }
                }
            }
            // Converts seconds to milliseconds for the tick comparison. For example, 20 gives
            // 20000, which is due after 4 ticks of 5000 ms. A configured 0 falls back to 30000.
            return refreshSecond == 0 ? 30000 : refreshSecond * 1000;
        }
    }

    @Override
    protected void doScheduleTask() {
        // Every step, including the tick counter, is skipped in the background, so intervals only
        // count foreground time.
        if (!HTMonitor.isRunningForeground()) {
            return;
        }
        HTMonitor.scheduleTimes++;
        if (HTOppoConfig.isBannerShow) {
            // Cooling starts once the elapsed ticks, at 5000 ms each, reach the summed refresh
            // seconds of every initialised banner. For example, with allCoolingSecond = 60, that
            // takes 12 ticks. Message 115 is the same one triggerBanner(false) sends. A
            // bannerCooling of 0 switches cooling off entirely.
            if(AdConfigHolder.gmUnitIdConfig.getBannerCooling() != 0 && (HTMonitor.scheduleTimes - lastBannerCoolingTimes) * AppConst.SCHEDULE_TIME_PERIOD >= allCoolingSecond * 1000 && !isCooling){
                lastBannerCoolingTimes = HTMonitor.scheduleTimes;
                isCooling = true;
                HTHandler.getInstance().send(MsgConst.MSG_ALL_BANNER_CLOSE, 0L);
            } else {
                // Cooling lasts bannerCooling seconds counted from the tick it began. For example,
                // 20 s ends after 4 ticks. The counter then restarts so the next cooling cycle is
                // measured from here.
                if(isCooling && (HTMonitor.scheduleTimes - lastBannerCoolingTimes) * AppConst.SCHEDULE_TIME_PERIOD >= AdConfigHolder.gmUnitIdConfig.getBannerCooling() * 1000) {
                    isCooling = false;
                    lastBannerCoolingTimes = HTMonitor.scheduleTimes;
                }
                // getBannerRefreshSecond() returns milliseconds despite its name, and it has a
                // side effect: it clears isDirectlyRefresh, so it is asked only outside cooling. It
                // returns 1 after a failure, so the very next unblocked tick refreshes the banner.
                if (!isCooling && (HTMonitor.scheduleTimes - lastBannerTimes) * AppConst.SCHEDULE_TIME_PERIOD >= getBannerRefreshSecond()) {
                    lastBannerTimes = HTMonitor.scheduleTimes;

                    HTHandler.getInstance().send(MsgConst.MSG_REFRESH_BANNER, 0L);

                }
            }


        }
        // Timed ads are suppressed while reviewing or while any ad is still active. Banner
        // handling above still runs in both cases.
        if (AdConfigHolder.getReviewing())
            return;
        if (HTMonitor.activeAdCount.get() > 0)
            return;
        // A scene config with key "0" takes over the timed ad completely. The reward-timing
        // rotation below is then bypassed.
        if (AdConfigHolder.gmUnitIdConfig.getSceneConfig() != null && AdConfigHolder.gmUnitIdConfig.getSceneConfig().has(AppConst.SCHEDULE_SCENE)) {
            Ads.triggerScene(AppConst.SCHEDULE_SCENE);
        } else {
            if (HTMonitor.isScheduleReady()) {
                HTMonitor.timingAdShowTimes++;
                HTLog.d(TAG, "getRewardTimingInsert:" + AdConfigHolder.gmUnitIdConfig.getRewardTimingInsert());
                if(AdConfigHolder.gmUnitIdConfig.getRewardTimingInsert() > 0) {
                    // Every Nth ready tick uses the reward-timing ad type; the others use the
                    // normal timing type. For example, with N = 3, ticks 3, 6 and 9 get the reward
                    // type.
                    if(HTMonitor.timingAdShowTimes > 0 && HTMonitor.timingAdShowTimes % AdConfigHolder.gmUnitIdConfig.getRewardTimingInsert() == 0) {
                        countdownManager.startCountdown(AdConfigHolder.gmUnitIdConfig.getRewardTimingInsertAdType());
                    } else {
                        countdownManager.startCountdown(AdConfigHolder.gmUnitIdConfig.getTimingAdType());
                    }
                } else {
                    countdownManager.startCountdown(AdConfigHolder.gmUnitIdConfig.getTimingAdType());
                }

            }
        }

    }

    @Override
    public boolean exit(Activity activity) {
        // The process is killed only from the SDK's exitGame callback. Returning true tells the
        // caller that exit handling was taken over.
        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
            @Override
            public void exitGame() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        return true;
    }

    @Override
    public void triggerBanner(boolean isShow) {
        if (isShow) {
            // Only a change of state acts. Repeated show calls do not resend message 6, and they
            // do not reset the refresh timer.
            if (!HTOppoConfig.isBannerShow) {
                HTHandler.getInstance().send(MsgConst.MSG_REFRESH_BANNER, 0L);
                // The refresh timer restarts here, so the next automatic refresh waits a full
                // interval.
                lastBannerTimes = HTMonitor.scheduleTimes;
                HTOppoConfig.isBannerShow = true;
            }
        } else {
            if (HTOppoConfig.isBannerShow) {
                HTHandler.getInstance().send(MsgConst.MSG_ALL_BANNER_CLOSE, 0L);
                HTOppoConfig.isBannerShow = false;
            }
        }
    }

    public void showReviewingRandomAd() {
        HTLog.d(TAG, "showReviewingRandomAd");
        if (HTMonitor.activeAdCount.get() > 0)
            return;
        Random random = new Random();
        String sceneId = Ads.getCurrScene();
        if (TextUtils.isEmpty(sceneId)) {
            return;
        }
        // Only these scene ids show an ad while reviewing. Any other id, or an empty one, shows
        // nothing.
        switch (sceneId) {
            case "4":
            case "6":
            case "9":
            case "13":
            case "15":
                int randomInt = random.nextInt(3);
                if (randomInt == 0) {
                    feedManager.showNativeAd();
                } else if (randomInt == 1) {
                    insertManager.showInterAd();
                } else {
                    fullVideoManager.showInterAd();
                }
                // Cleared so the close callbacks do not chain another ad after this random one.
                HTMonitor.currComplexAdType = 0;
                break;

        }
    }

    @Override
    public boolean showComplexAd(Integer adType) {
        // While reviewing, the requested type is ignored and the method reports false.
        if (AdConfigHolder.getReviewing()) {
            showReviewingRandomAd();
            return false;
        }

        // The type is stored before any ad is shown, so the close callbacks can read it to pick
        // the follow-up. Cases 8, 10, 11 and 12 clear it straight away because their second step
        // goes through the handler, as message 30 or 31 after 700 ms, not through a close
        // callback.
        HTMonitor.currComplexAdType = adType;
        Random random = new Random();
        switch (adType) {
            case 1:
                fullVideoManager.showInterAd();
                break;
            case 2:
                fullVideoManager.showInterAd();
                // The second ad of a combination is preloaded here, so the close callback can show
                // it without waiting.
                insertManager.loadInterAd(false);
                break;
            case 4:
                insertManager.showInterAd();
                break;
            case 6:
            case 22:
                feedManager.showNativeAd();
                break;
            case 7:
                rewardManager.showRewardAd(false);
                break;
            case 8:
                feedManager.showNativeAd();
                HTMonitor.currComplexAdType = 0;
                HTHandler.getInstance().send(MsgConst.MSG_SHOW_FULL_VIDEO, AppConst.FULL_AD_SHOW_DELAY);
                break;
            case 9:
                rewardManager.showRewardAd(false);
                insertManager.loadInterAd(false);
                break;
            case 10:
                feedManager.showNativeAd();
                HTMonitor.currComplexAdType = 0;
                HTHandler.getInstance().send(MsgConst.MSG_SHOW_REWARD_VIDEO, AppConst.FULL_AD_SHOW_DELAY);
                break;
            case 11:
                insertManager.showInterAd();
                HTMonitor.currComplexAdType = 0;
                HTHandler.getInstance().send(MsgConst.MSG_SHOW_FULL_VIDEO, AppConst.FULL_AD_SHOW_DELAY);
                break;
            case 12:
                insertManager.showInterAd();
                HTMonitor.currComplexAdType = 0;
                HTHandler.getInstance().send(MsgConst.MSG_SHOW_REWARD_VIDEO, AppConst.FULL_AD_SHOW_DELAY);
                break;
            case 13:
                fullVideoManager.showInterAd();
                feedManager.loadNativeAd(false);
                break;
            case 14:
                rewardManager.showRewardAd(false);
                feedManager.loadNativeAd(false);
                break;
            case 15:
                rewardManager.showRewardAd(false);
                fullVideoManager.loadInterAd(false);
                break;
            case 16:
                fullVideoManager.showInterAd();
                rewardManager.loadRewardAd(false);
                break;
            case 17:
                // nextInt(100) yields 0 to 99. A sceneRandomRatio of 0 never takes the first
                // branch, and 100 or more always does.
                int ratio = random.nextInt(100);
                if (ratio < AdConfigHolder.gmUnitIdConfig.getSceneRandomRatio()) {
                    rewardManager.showRewardAd(false);
                    insertManager.loadInterAd(false);
                } else {
                    insertManager.showInterAd();
                }
                feedManager.loadNativeAd(false);
                break;
            case 18:
                ratio = random.nextInt(100);
                if (ratio < AdConfigHolder.gmUnitIdConfig.getSceneRandomRatio()) {
                    rewardManager.showRewardAd(false);
                } else {
                    fullVideoManager.showInterAd();
                }
                insertManager.loadInterAd(false);
                feedManager.loadNativeAd(false);
                break;
            case 19:
                insertManager.showInterAd();
                feedManager.loadNativeAd(false);
                break;
            case 20:
                fullVideoManager.showInterAd();
                insertManager.loadInterAd(false);
                feedManager.loadNativeAd(false);
                break;
            case 21:
                feedManager.showNativeAd();
                insertManager.loadInterAd(false);
                break;
            case 23:
                ratio = random.nextInt(100);
                if (ratio < AdConfigHolder.gmUnitIdConfig.getSceneRandomRatio()) {
                    rewardManager.showRewardAd(false);
                    feedManager.loadNativeAd(false);
                } else {
                    feedManager.showNativeAd();
                }
                insertManager.loadInterAd(false);
                break;
            case 24:
                ratio = random.nextInt(100);
                if (ratio < AdConfigHolder.gmUnitIdConfig.getSceneRandomRatio()) {
                    feedManager.showNativeAd();
                    fullVideoManager.loadInterAd(false);
                } else {
                    fullVideoManager.showInterAd();
                    feedManager.loadNativeAd(false);
                }
                insertManager.loadInterAd(false);
                break;
            case 25:
                ratio = random.nextInt(100);
                if (ratio < AdConfigHolder.gmUnitIdConfig.getSceneRandomRatio()) {
                    fullVideoManager.showInterAd();
                    feedManager.loadNativeAd(false);
                } else {
                    feedManager.showNativeAd();
                }
                insertManager.loadInterAd(false);
                break;
            case 26:
                ratio = random.nextInt(100);
                if (ratio < AdConfigHolder.gmUnitIdConfig.getSceneRandomRatio()) {
                    feedManager.showNativeAd();
                    insertManager.loadInterAd(false);
                } else {
                    insertManager.showInterAd();
                    feedManager.loadNativeAd(false);
                }
                break;
            case 27:
                ratio = random.nextInt(100);
                if (ratio < AdConfigHolder.gmUnitIdConfig.getSceneRandomRatio()) {
                    insertManager.showInterAd();
                    feedManager.loadNativeAd(false);
                } else {
                    feedManager.showNativeAd();
                    insertManager.loadInterAd(false);
                }
                break;
        }
        return true;
    }

    /**
     * The adType is not consulted. Readiness depends only on the review flag.
     */
    public boolean isComplexAdReady(Integer adType) {
        if (AdConfigHolder.getReviewing()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected HTLifecycle.Callback getMainClassLifecycleCallback() {
        return new HTLifecycle.Callback() {
            @Override
            public void onCreated(Activity activity) {
                AdManager.this.onCreate(activity);
            }

            @Override
            public void onStarted(Activity activity) {
                AdManager.this.onStart(activity);
            }

            @Override
            public void onResumed(Activity activity) {
                AdManager.this.onResume(activity);
            }

            @Override
            public void onPaused(Activity activity) {
                AdManager.this.onPause(activity);
            }

            @Override
            public void onStopped(Activity activity) {
                AdManager.this.onStop(activity);
            }

            @Override
            public void onDestroyed(Activity activity) {
                AdManager.this.destroy(activity);
            }
        };
    }

    @Override
    protected HTLifecycle.HotSplashCallback getHotSplashCallback() {
        return activity -> {
            if (!(activity instanceof AbstractSplashActivity)) {
                // Hot splash is skipped while reviewing, before config is loaded, and when the
                // splash activity itself is the one being resumed.
                if (!AdConfigHolder.getReviewing() && AdConfigHolder.gmUnitIdConfig != null) {
                    HTSplashActivity.show(app);
                }
            }
        };
    }

    // 显示随机轮播广告
    private void showRandomCarouselAds(FailedAdsType adNameNow) {
        // This counter is shared by reward, full-video and interstitial failures and goes back to
        // 0 on the third failure. Each failure otherwise moves on to the next kind: reward to full
        // video, full video to interstitial, interstitial to reward.
        adFailedCount++;
        if (adFailedCount == 3) {
            adFailedCount = 0;
            feedManager.showNativeAd();
            return;
        }

        switch (adNameNow) {
            case RewardFailed:
                fullVideoManager.showInterAd();
                break;
            case FullVideoFailed:
                insertManager.showInterAd();
                break;
            case InterstitialFailed:
                rewardManager.showRewardAd(false);
                break;
        }
    }

    /**
     * Two independent draws are made. For example, with a close ratio of 40 and an insert ratio of
     * 50, the result is about 20% interstitial, 20% feed and 60% nothing.
     */
    private void showRandomInsert() {
        Random random = new Random();
        int ratio = random.nextInt(100);
        if (ratio < AdConfigHolder.gmUnitIdConfig.getFullVideoCloseAdRatio()) {
            ratio = random.nextInt(100);
            if (ratio < AdConfigHolder.gmUnitIdConfig.getFullVideoCloseInsertRatio())
                insertManager.showInterAd();
            else
                feedManager.showNativeAd();
        }
        // Always cleared, whether or not an ad was shown, so that ad's close does not chain again.
        HTMonitor.currComplexAdType = 0;
    }

    /**
     * One draw against the close ratio. On success it shows an interstitial; otherwise nothing is
     * shown.
     */
    private void showRandomOnlyInsert() {
        Random random = new Random();
        int ratio = random.nextInt(100);
        if (ratio < AdConfigHolder.gmUnitIdConfig.getFullVideoCloseAdRatio())
            insertManager.showInterAd();
        HTMonitor.currComplexAdType = 0;
    }

    /**
     * Same single draw as showRandomOnlyInsert, but it shows a feed ad.
     */
    private void showRandomOnlyFeed() {
        Random random = new Random();
        int ratio = random.nextInt(100);
        if (ratio < AdConfigHolder.gmUnitIdConfig.getFullVideoCloseAdRatio())
            feedManager.showNativeAd();
        HTMonitor.currComplexAdType = 0;
    }

    /**
     * Identical to showRandomInsert. Both split between interstitial and feed using the same two
     * ratios.
     */
    private void showRandomFeed() {
        Random random = new Random();
        int ratio = random.nextInt(100);
        if (ratio < AdConfigHolder.gmUnitIdConfig.getFullVideoCloseAdRatio()) {
            ratio = random.nextInt(100);
            if (ratio < AdConfigHolder.gmUnitIdConfig.getFullVideoCloseInsertRatio())
                insertManager.showInterAd();
            else
                feedManager.showNativeAd();
        }
        HTMonitor.currComplexAdType = 0;
    }

    enum FailedAdsType {
        InterstitialFailed,
        FullVideoFailed,
        RewardFailed
    }

    enum BannerENUM {
        Banner,
        ExpressBanner,
        NativeBanner1,
        NativeBanner2,
        NONE
    }

    private void applySkipAntiAddict() {

        // Outside review, skipping anti-addiction marks the login as done, so oppoSDKLogin() does
        // not initialise GameCenterSDK.
        if (!AdConfigHolder.getReviewing()) {
            if(AdConfigHolder.skipAntiAddict){
                isOppoSDKLogin = true;
            }
        }
    }

    /**
     * 区分多进程
     */
    private void setDataDirectorySuffix() {
        // From API 28, WebView data directories cannot be shared between processes. A per-process
        // suffix is set here, before any WebView is created in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(Application.getProcessName());
        }
    }


    private void oppoSDKLogin(Activity activity) {
        // The flag is static, so the SDK is initialised at most once per process, even when
        // onCreate runs again.
        if (!isOppoSDKLogin) {
            HTLog.d(TAG, "oppoSDKLogin");
            GameCenterSDK.init(AdConfigHolder.gmUnitIdConfig.getAppSecret(), activity);
            isOppoSDKLogin = true;
        }
    }
}
