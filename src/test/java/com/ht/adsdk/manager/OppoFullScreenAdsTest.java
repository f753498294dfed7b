/*
 * Exercises the full-screen managers under the shadowed SDK: interstitial and full video in a
 * dialog, load failures, the game reward path, the feed ad over the activity, and the splash.
 * Tests click views by id in the latest dialog or the top view. They then check HTMonitor's static
 * counters, the game callbacks ShadowAds counts, and the recorded events. HTMonitor's show and
 * click counts persist across tests, so they are read before the action and compared as
 * differences.
 */
package com.ht.adsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums.AdType;
import com.ht.adsdk.core.manager.callback.HTInterstitialCallback;
import com.ht.adsdk.core.manager.callback.HTNativeCallback;
import com.ht.adsdk.core.manager.callback.HTRewardCallback;
import com.ht.adsdk.ya.Ads;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class OppoFullScreenAdsTest extends OppoAdTestBase {

    /**
     * Drains the main looper after the click, so anything the click posted has run before the
     * caller asserts.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void interstitialAndFullVideoShowInADialogAndClose() {
        // The same manager class serves both types, and the loop checks the same dialog flow for
        // each.
        for (AdType type : new AdType[]{AdType.INSERT, AdType.FULL_VIDEO}) {
            HTInterstitialManager manager = new HTInterstitialManager(type, activity, "unit", new HTInterstitialCallback() {
                @Override
                public void onInterstitialClosed() {
                    events.add(type + " closed");
                }
            });
            // Counts carry over between types and tests, so the test compares against the value
            // read before showing.
            int clicks = HTMonitor.getClickCount(type.name());
            manager.showInterAd();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // activeAdCount is 1 while the dialog shows and drops back to 0 on close, and
            // CoreRulesTest shows that a nonzero count blocks timed-ad readiness.
            assertEquals(1, HTMonitor.activeAdCount.get());
            click(dialog, android.R.id.icon);
            assertEquals(clicks + 1, HTMonitor.getClickCount(type.name()));
            click(dialog, android.R.id.closeButton);
            assertFalse(dialog.isShowing());
            assertEquals(0, HTMonitor.activeAdCount.get());
        }
        assertEquals(Arrays.asList("INSERT closed", "FULL_VIDEO closed"), events);
    }

    @Test
    public void interstitialLoadFailReachesTheCallback() {
        // Makes the SDK's load fail with this code, and tearDown sets it back to 0.
        MobAdManager.setLoadFailCode(40001);
        new HTInterstitialManager(AdType.INSERT, activity, "unit", new HTInterstitialCallback() {
            @Override
            public void onInterstitialLoadFail() {
                events.add("load fail");
            }
        }).showInterAd();
        idle();
        assertEquals(Arrays.asList("load fail"), events);
    }

    @Test
    public void gameRewardTellsTheGameAndNeedsCallbackAfterClose() {
        HTRewardManager manager = new HTRewardManager(activity, "unit", new HTRewardCallback() {
            @Override
            public void onRewardedAdClosed() {
                events.add("closed");
            }
        });
        // On this path, closing the ad counts one reward completion in ShadowAds and leaves
        // needCallback true.
        manager.showRewardAd(true);
        idle();
        click(ShadowDialog.getLatestDialog(), android.R.id.closeButton);
        assertEquals(1, ShadowAds.rewardCompletes);
        assertTrue(manager.needCallback());
        assertEquals(Arrays.asList("closed"), events);
    }

    @Test
    public void gameRewardLoadFailTellsTheGame() {
        MobAdManager.setLoadFailCode(40001);
        Ads.rewardArgs = new ArrayList<>();
        new HTRewardManager(activity, "unit", new HTRewardCallback() {
            @Override
            public void onRewardVideoLoadFail() {
                events.add("load fail");
            }
        }).showRewardAd(true);
        idle();
        // The load failure reaches both the game, where ShadowAds counts it, and the manager's
        // callback.
        assertEquals(1, ShadowAds.rewardFailures);
        assertEquals(Arrays.asList("load fail"), events);
    }

    @Test
    public void feedLoadsThenShowsOverTheActivityAndCloses() {
        HTNativeExpressManager manager = new HTNativeExpressManager(activity, "unit", new HTNativeCallback() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
        int children = decor().getChildCount();
        // Loading alone adds no view, and only showNativeAd puts one over the activity.
        manager.loadNativeAd(false);
        idle();
        assertEquals(children, decor().getChildCount());
        manager.showNativeAd();
        idle();
        assertEquals(children + 1, decor().getChildCount());
        manager.closeNativeAd();
        assertEquals(children, decor().getChildCount());
        assertEquals(Arrays.asList("show", "close"), events);
    }

    @Test
    public void splashLoadsAndReportsShowAndClickThenDismisses() {
        int shows = HTMonitor.getShowCount("SPLASH");
        int clicks = HTMonitor.getClickCount("SPLASH");
        int children = decor().getChildCount();
        HTSplashManager.show(activity);
        idle();
        // The show count rises once the looper has drained the splash load.
        assertEquals(shows + 1, HTMonitor.getShowCount("SPLASH"));
        topView().findViewById(android.R.id.icon).performClick();
        assertEquals(clicks + 1, HTMonitor.getClickCount("SPLASH"));
        // Advancing the clock 3 s lets the splash dismiss itself, which removes its view and
        // returns the decor child count to where it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(children, decor().getChildCount());
    }
}
