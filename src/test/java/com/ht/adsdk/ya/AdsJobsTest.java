/*
 * Drives the game-facing static Ads API end to end under Robolectric, with ShadowAds counting the
 * game callbacks. Each test resets the app and game state through Harness, zeroes ShadowAds, and
 * starts a BackendStub. It then calls start, which sends config and launches GameActivity. Tests
 * move the main looper clock with idleFor and settle, read per-type show counts with shows, and
 * dismiss the open ad with closeAdDialog. tearDown stops the backend that setUp started.
 */
package com.ht.adsdk.ya;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.ht.adsdk.HTSplashActivity;
import com.ht.adsdk.Harness;
import com.ht.adsdk.R;
import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.model.Position;
import com.ht.adsdk.manager.ShadowAds;
import com.ht.adsdk.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static com.ht.adsdk.Harness.closeAdDialog;
import static com.ht.adsdk.Harness.idleFor;
import static com.ht.adsdk.Harness.settle;
import static com.ht.adsdk.Harness.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's calls through Ads, from the Application and a created GameActivity, on the OPPO
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAds.class)
public class AdsJobsTest {

    private BackendStub backend;
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() throws Exception {
        // The resets run before the backend starts, so no static state from an earlier test
        // reaches this one's config or counts.
        Harness.resetApp();
        Harness.resetGameState();
        ShadowAds.reset();
        backend = Harness.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Sends a base config with enterAdType 0 and then the test's overrides, both before startGame,
     * so the activity is created after both are in place.
     */
    private void start(String overrides) throws Exception {
        Harness.backendConfig("{enterAdType:0}", false);
        Harness.backendConfig(overrides, false);
        game = Harness.startGame();
    }

    @Test
    public void insertAndFullVideoFollowThrottleCoolDownAndCounts() throws Exception {
        // rewardFirstInsert turns the first insert into a reward video. fullVideoTimesInsert 2
        // with type 1 makes the 2nd shown insert a full video, and insertAdType 4 is the plain
        // insert.
        start("{rewardFirstInsert:true, fullVideoTimesInsert:2, fullVideoTimesInsertAdType:1, insertAdType:4, fullVideoAdType:1}");

        Ads.showInsert();
        settle();
        assertEquals("the first insert is a reward", 1, shows("REWARD_VIDEO"));
        closeAdDialog();
        // This call comes at the same clock as the last one, so it must be dropped and show
        // nothing.
        Ads.showInsert();
        settle();
        assertEquals("dropped within 1 s", 0, shows("FULL_VIDEO") + shows("INSERT"));

        // After 1 s this call counts as the 2nd insert, so 2 % 2 selects the full video.
        idleFor(1000);
        Ads.showInsert();
        settle();
        assertEquals("every 2nd insert is the complex type 1", 1, shows("FULL_VIDEO"));
        closeAdDialog();

        // A 5 s insert cool down then blocks showFullVideo 1 s after the last ad, so the count
        // stays at 1.
        Harness.config("{insertCoolDownSecond:5}");
        idleFor(1000);
        Ads.showFullVideo();
        settle();
        assertEquals("cooling down", 1, shows("FULL_VIDEO"));

        // After 5 s more, the 3rd insert shows as the plain type 4 insert. A full video 6 s after
        // that passes the cool down, which brings the count to 2.
        idleFor(5000);
        Ads.showInsert();
        settle();
        assertEquals(1, shows("INSERT"));
        closeAdDialog();
        idleFor(6000);
        Ads.showFullVideo();
        settle();
        assertEquals(2, shows("FULL_VIDEO"));
        // The last full video is never closed, and the monitor is expected to count exactly that
        // one ad as active.
        assertEquals(1, HTMonitor.activeAdCount.get());
    }

    @Test
    public void rewardVideoSkipsThenRewardsTheGame() throws Exception {
        // With skipRewardCount 1, the first reward call shows nothing and reports failure to the
        // game at once. The assert comes without settle, so the failure must be reported
        // synchronously.
        start("{skipRewardCount:1}");
        ArrayList<Object> args = new ArrayList<>();

        Ads.showRewardVideo(args);
        assertEquals(1, ShadowAds.rewardFailures);
        idleFor(1000);
        Ads.showRewardVideo(args);
        settle();
        // Ads keeps the caller's own list object, not a copy.
        assertSame(args, Ads.rewardArgs);
        closeAdDialog();
        assertEquals(1, ShadowAds.rewardCompletes);
        assertTrue(AdManager.getInstance().getRewardManager().needCallback());
    }

    @Test
    public void failuresMoveAlongTheCarouselAndAComplexAdChainsItsFollowUp() throws Exception {
        MobAdManager.setLoadFailCode(5);
        start("{}");
        ShadowLog.clear();
        Ads.showComplexAd(7);
        settle();
        // A log without "广告" gives indexOf -1, so substring throws and fails the test.
        List<String> failed = ShadowLog.getLogsForTag("HT_AD_HTOppoConfig").stream()
                .map(log -> log.msg.substring(0, log.msg.indexOf("广告")))
                .collect(Collectors.toList());
        assertEquals(List.of("激励视频", "全屏视频", "插屏", "信息流"), failed);

        // With loads succeeding again, complex type 2 shows a full video. Closing it chains an
        // insert within 800 ms.
        MobAdManager.setLoadFailCode(0);
        Ads.showComplexAd(2);
        settle();
        assertEquals(1, shows("FULL_VIDEO"));
        closeAdDialog();
        idleFor(800);
        assertEquals("full video then interstitial", 1, shows("INSERT"));
    }

    @Test
    public void scenesPickTheirAdCoolDownReviewAndDebug() throws Exception {
        // Scene 1 maps to types [4, 1]: its first trigger shows an insert and a later one a full
        // video. Scenes 4 and 5 map to type 6.
        start("{sceneConfig:{'1':[4,1], '4':[6], '5':[6]}}");
        Ads.triggerScene("1");
        Harness.await(() -> shows("INSERT") == 1);
        closeAdDialog();

        Harness.config("{sceneCoolDownSecond:10, sceneConfig:{'1':[4,1], '4':[6], '5':[6]}}");
        // Setting the track time to now and the duration to 0 starts the 10 s scene cool down from
        // this point. The trigger at 4 s is skipped, and the one at 4 + 7 = 11 s shows.
        HTMonitor.sceneCdTrackTime = ShadowSystem.currentTimeMillis();
        HTMonitor.sceneCdDuration = 0;
        idleFor(4000);
        Ads.triggerScene("1");
        settle();
        assertEquals("skipped by the scene cool down", 0, shows("FULL_VIDEO"));
        idleFor(7000);
        Ads.triggerScene("1");
        Harness.await(() -> shows("FULL_VIDEO") == 1);
        assertEquals("1", Ads.getCurrScene());
        closeAdDialog();

        // With reviewing on, scenes 5 and 4 are each triggered after 11 s. The sum reaching 3
        // means one more ad beyond the insert and the full video already shown.
        AdConfigHolder.reviewing = true;
        idleFor(11000);
        Ads.triggerScene("5");
        settle();
        idleFor(11000);
        Ads.triggerScene("4");
        Harness.await(() -> shows("FEED") + shows("INSERT") + shows("FULL_VIDEO") == 3);

        AdConfigHolder.reviewing = false;
        // In debug mode a trigger toasts its scene id.
        AdConfigHolder.debug = true;
        idleFor(1000);
        Ads.triggerScene("5");
        settle();
        assertEquals("场景: 5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timedAdsCountDownToTheComplexAd() throws Exception {
        // Timed model 1 with a 10 s period shows the countdown text at 10 s. The type 4 insert
        // follows within 4 s more, and its countdown view is detached from its parent.
        start("{timingAdModel:1, timingInterPeriod:10, timingAdType:4}");
        idleFor(10000);
        TextView countdown = findText(game.get().getWindow().getDecorView(), "3秒后展示广告");
        assertNotNull(countdown);
        idleFor(4000);
        assertEquals(1, shows("INSERT"));
        assertNull(countdown.getParent());
        closeAdDialog();

        // Once scene 0 maps to type 1, the next timed ad comes out as a full video instead of the
        // timed insert.
        Harness.config("{sceneConfig:{'0':[1]}}");
        idleFor(1500);
        settle();
        idleFor(4000);
        assertEquals("scene 0 takes over the timed ad", 1, shows("FULL_VIDEO"));
    }

    @Test
    public void patchAdShowsOnTheGameAndCloses() throws Exception {
        start("{}");
        // With false as the second argument, the patch's reward view stays GONE. closePatchAd must
        // remove the whole patch layout from the decor.
        Ads.showPatchAd(new Position("TOP", "LEFT", 20, 20), false);
        settle();
        View patch = game.get().getWindow().getDecorView().findViewById(R.id.patch_linear_layout);
        assertNotNull(patch);
        assertEquals(View.GONE, patch.findViewById(R.id.patch_reward).getVisibility());

        Ads.closePatchAd();
        settle();
        assertNull(game.get().getWindow().getDecorView().findViewById(R.id.patch_linear_layout));
    }

    @Test
    public void floatingIconsOpenPrivacyServiceAndGameCenter() throws Exception {
        start("{}");
        View decor = game.get().getWindow().getDecorView();
        // Each pair holds an icon's view tag and the label its introduce button must show.
        for (String[] icon : new String[][]{{"shiling", "隐私"}, {"kefu", "客服"}, {"gengduo", "更多游戏"}}) {
            assertEquals(icon[1], ((TextView) decor.findViewWithTag(icon[0]).findViewById(R.id.com_ht_adsdk_btn_introduce)).getText().toString());
        }
        // The privacy icon opens an AlertDialog whose positive button, "关闭", must dismiss it.
        decor.findViewWithTag("shiling").findViewById(R.id.com_ht_adsdk_btn_introduce).performClick();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭", privacy.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(privacy.isShowing());

        decor.findViewWithTag("kefu").findViewById(R.id.com_ht_adsdk_btn_introduce).performClick();
        assertNotNull(findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "如有问题请联系 HT Games 客服"));

        ShadowLog.clear();
        // The more-games icon and showMoreGames must each log once under GameCenterSDK, 2 logs in
        // all.
        decor.findViewWithTag("gengduo").findViewById(R.id.com_ht_adsdk_btn_introduce).performClick();
        Ads.showMoreGames();
        settle();
        assertEquals(2, ShadowLog.getLogsForTag("GameCenterSDK").size());
        Ads.showPrivacyPolicy();
        settle();
        // showPrivacyPolicy must open a new showing dialog, not reuse the one dismissed above.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != privacy && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // privacyHide is read when an activity is created, so a new GameActivity gets no privacy
        // icon. The flag is static and is set back afterward.
        AdConfigHolder.privacyHide = true;
        GameActivity other = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertNull(other.getWindow().getDecorView().findViewWithTag("shiling"));
        AdConfigHolder.privacyHide = false;
    }

    @Test
    public void backKeyAsksAndExitsVolumeKeysChangeTheMusic() throws Exception {
        start("{}");
        AudioManager audio = (AudioManager) game.get().getSystemService(AudioManager.class);
        // Starting from volume 7, volume up must give 8.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        game.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Back is consumed and asks first. Only the dialog's positive button kills the process.
        assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void hotSplashAfterALongBackgroundButNotWhileReviewing() throws Exception {
        start("{}");
        // Eleven seconds in the background, followed by restart and resume, must start
        // HTSplashActivity.
        game.pause().stop();
        idleFor(11000);
        game.restart().resume();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HTSplashActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<HTSplashActivity> splash = Robolectric.buildActivity(HTSplashActivity.class, next).setup();
        settle();
        assertEquals(1, shows("SPLASH"));
        idleFor(5000);
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();

        // While reviewing, the same background time must start no activity.
        AdConfigHolder.reviewing = true;
        game.pause().stop();
        idleFor(11000);
        game.restart().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void adMessageCountsATrAndGettersTellWhatTheAppHolds() throws Exception {
        start("{sceneConfig:{'3':[4]}}");
        // Message code 43 is expected to raise the REWARD_VIDEO tr count from 0 to 1.
        Ads.sendAdMessage(43);
        settle();
        assertEquals(1, HTMonitor.getTrCount("REWARD_VIDEO"));

        Ads.triggerScene("3");
        assertEquals("3", Ads.getCurrScene());
        // Exactly one app start has been counted, the start in this test.
        assertEquals(Long.valueOf(1), Ads.getEnterAppTimes());
        assertFalse(Ads.isReview());
        assertEquals("oppo", Ads.getChannel());
        AdConfigHolder.nn = "9";
        assertEquals("9", Ads.getNN());
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * given string, or null if there is none. A null text argument throws on the first TextView it
     * reaches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
