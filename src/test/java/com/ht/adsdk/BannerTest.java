/*
 * Tests AdManager's banner rotation on a paused main looper, where each idleFor step moves the
 * clock and runs the ticks that fall due. Each test starts from reset app and game state, a unit
 * config with a 10-second refresh for every banner kind and 10 seconds of cooling, and a started
 * game activity. The assertions read per-placement show counts and the active ad count from
 * HTMonitor, so each step of the timeline pins down which banner kind was shown.
 */
package com.ht.adsdk;

import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.stub.BackendStub;
import com.ht.adsdk.ya.Ads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ht.adsdk.Harness.idleFor;
import static com.ht.adsdk.Harness.settle;
import static com.ht.adsdk.Harness.shows;
import static org.junit.Assert.assertEquals;

/**
 * Banners from the game's trigger: rotation over the kinds that reported onInitSuccess, refresh,
 * cooling and close.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        Harness.resetApp();
        Harness.resetGameState();
        backend = Harness.startBackend();
        // The same 10-second refresh for all kinds lets each tick replace the banner, whichever
        // kind is up. The false is the trackChannel flag in the backend's answer.
        Harness.backendConfig("{enterAdType:0, bannerRefreshSecond:10, nativeBannerRefreshSecond:10,"
                + " banner2RefreshSecond:10, banner3RefreshSecond:10, bannerCooling:10}", false);
        Harness.startGame();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Shows of the plain/express banners, native banner 1 and native banner 2.
     */
    private static String shown() {
        return shows("BANNER") + "," + shows("NATIVE_BANNER") + "," + shows("NATIVE_BANNER2");
    }

    @Test
    public void triggerBannerRotatesRefreshesCoolsAndCloses() throws Exception {
        AdManager adManager = AdManager.getInstance();
        // The rotation walks this list in order, and ExpressBanner is counted under BANNER
        // together with Banner.
        assertEquals("[Banner, ExpressBanner, NativeBanner1, NativeBanner2]", adManager.bannerList.toString());

        Ads.triggerBanner(true);
        settle();
        // Index 1 is ExpressBanner, so the first show adds to BANNER and gives 1,0,0.
        assertEquals("the rotation starts at index 1", "1,0,0", shown());
        idleFor(5000);
        assertEquals("the first tick refreshes at once", "1,1,0", shown());
        idleFor(5000);
        assertEquals("1,1,0", shown());
        idleFor(5000);
        // Trace: NativeBanner1 at 5 s gives 1,1,0, nothing changes at 10 s, and NativeBanner2 at
        // 15 s gives 1,1,1.
        assertEquals("1,1,1", shown());
        assertEquals("native banner 2 replaced native banner 1 and stays", 1, HTMonitor.activeAdCount.get());
        idleFor(10000);
        // Ten more seconds bring the index back to 0, and Banner raises BANNER to 2.
        assertEquals("the rotation wraps to the plain banner", "2,1,1", shown());

        // 40 s of refresh seconds since the start: cooling closes the banner and holds the
        // refresh for 10 s.
        idleFor(15000);
        assertEquals("3,1,1", shown());
        assertEquals(0, HTMonitor.activeAdCount.get());
        idleFor(5000);
        assertEquals("3,1,1", shown());
        idleFor(5000);
        // When the 10 s of cooling are over, the refresh resumes with NativeBanner1.
        assertEquals("3,2,1", shown());

        // Records the counter so the test can check that triggerBanner(false) raises it by exactly
        // one.
        int closed = HTOppoConfig.bannerCount;
        Ads.triggerBanner(false);
        settle();
        assertEquals(closed + 1, HTOppoConfig.bannerCount);
        assertEquals(0, HTMonitor.activeAdCount.get());
        // After the trigger is turned off, 30 s of ticks leave every count unchanged, so the
        // refresh has stopped.
        idleFor(30000);
        assertEquals("3,2,1", shown());

        // A direct showBanner still shows a banner while the trigger is off.
        Ads.showBanner();
        settle();
        assertEquals("4,2,1", shown());
    }

    @Test
    public void aFailedBannerRefreshesOnTheNextTickAndCloseBannerClosesTheShownKind() throws Exception {
        AdManager adManager = AdManager.getInstance();
        Ads.triggerBanner(true);
        settle();
        idleFor(5000);
        assertEquals("1,1,0", shown());

        // NativeBanner1 is closed and NativeBanner2 is shown by hand, so closeBanner has to close
        // whichever kind is on screen.
        adManager.getNativeBannerManager().close();
        adManager.getNativeBanner2Manager().show();
        settle();
        assertEquals(1, HTMonitor.activeAdCount.get());
        adManager.closeBanner();
        assertEquals(0, HTMonitor.activeAdCount.get());

        // Loads fail for the next 10 s of ticks; once failures stop, exactly one show follows
        // within the next 5 s.
        com.heytap.msp.mobad.api.MobAdManager.setLoadFailCode(3);
        idleFor(10000);
        com.heytap.msp.mobad.api.MobAdManager.setLoadFailCode(0);
        int before = shows("BANNER") + shows("NATIVE_BANNER") + shows("NATIVE_BANNER2");
        idleFor(5000);
        assertEquals("refreshed one tick after the failure", before + 1,
                shows("BANNER") + shows("NATIVE_BANNER") + shows("NATIVE_BANNER2"));
    }
}
