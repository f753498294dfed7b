/*
 * Drives the SDK's core against a local backend stub started fresh for each test, covering remote
 * ad config, the city lookup, ad event tracking, TR counting and activation. Each test triggers a
 * core call and then waits with Harness.await for the asynchronous result. It checks both the
 * static fields of AdConfigHolder and HTMonitor and the JSON bodies the stub recorded under each
 * path. Those holders are static, so every test relies on setUp resetting them before the stub
 * starts.
 */
package com.ht.adsdk.core;

import android.app.Activity;
import android.app.Application;

import com.ht.adsdk.Harness;
import com.ht.adsdk.core.api.HTApiClient;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums.AdShowResult;
import com.ht.adsdk.core.constants.AdEnums.AdType;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.SPUtils;
import com.ht.adsdk.stub.BackendStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Config, city, statistics, TR and activation against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreBackendTest {

    /**
     * Each test reads the recorded requests per path through received and Harness.lastPost. A test
     * may stop the stub early so that a later call meets a backend that is down.
     */
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resetting first means that static config and stored preferences left by an earlier test
        // cannot carry over into this one.
        Harness.resetApp();
        backend = Harness.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void remoteConfigIsAppliedAndKeptAndABackendDownKeepsIt() throws Exception {
        // The value loaded at reset is checked first, so the later 200004 proves that the remote
        // config replaced it.
        assertEquals("100004", AdConfigHolder.gmUnitIdConfig.getInsertUnitId());
        // The stored city is the one the config request must carry, as the check on the posted
        // body shows.
        SPUtils.putString(app, SPUtils.KEY_CITY, "广州市");
        AtomicInteger done = new AtomicInteger();

        // The callback counts completions, and awaiting a count of 1 and then 2 tells the two
        // fetches apart without relying on timing.
        AdConfigHolder.updateRemoteConfigAsync(app, done::incrementAndGet);
        Harness.await(() -> done.get() == 1);

        assertEquals("广州市", Harness.lastPost(backend, "/config/ad").getString("city"));
        assertEquals("200004", AdConfigHolder.gmUnitIdConfig.getInsertUnitId());
        // Besides unit ids, the fetch sets nn and trackChannel in memory, keeps trackChannel in
        // preferences, and leaves the reviewing flag off.
        assertEquals("7", AdConfigHolder.nn);
        assertTrue(AdConfigHolder.trackChannel);
        assertTrue(SPUtils.getBoolean(app, SPUtils.KEY_TRACK_CHANNEL, false));
        assertFalse(SPUtils.getReviewing(app));

        // The next start reads the kept config, and a backend that is down changes nothing.
        AdConfigHolder.load(app);
        // With the stub stopped the second fetch fails, yet its callback still runs, which is why
        // the await on 2 returns. The unit id stays at the value reloaded from storage.
        backend.stop();
        AdConfigHolder.updateRemoteConfigAsync(app, done::incrementAndGet);
        Harness.await(() -> done.get() == 2);
        assertEquals("200004", AdConfigHolder.gmUnitIdConfig.getInsertUnitId());
    }

    @Test
    public void cityIsAskedOnlyWithConsent() throws Exception {
        // Without consent no request goes out, so the single /config/city request asserted below
        // comes from the consenting call.
        AdConfigHolder.updateCity(app, false);
        AdConfigHolder.updateCity(app, true);

        // The lookup is asynchronous, so the test waits until a city is stored before reading it.
        Harness.await(() -> SPUtils.getString(app, SPUtils.KEY_CITY, null) != null);
        assertEquals("深圳市", SPUtils.getString(app, SPUtils.KEY_CITY, null));
        assertEquals(1, backend.received("/config/city").size());
    }

    @Test
    public void adEventsAreTrackedOnlyForATrackedChannel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> extra = new ArrayList<>();
        // The untracked show sends no event and adds nothing to extra, yet it still counts toward
        // the placement's shows. That is why the tracked show reports showPlacementCnt 2 and why
        // the click below makes only the second /track/event post.
        AdConfigHolder.trackChannel = false;
        HTStat.getInstance().adShow(activity, AdType.BANNER, "u1", null, extra::add);

        AdConfigHolder.trackChannel = true;
        // Starting the duration clock 2500 ms back yields a duration of 2, so the duration is sent
        // in whole seconds with the fraction dropped.
        HTMonitor.durationStartTime = ShadowSystem.currentTimeMillis() - 2500;
        HTStat.getInstance().adShow(activity, AdType.BANNER, "u1", null, extra::add);
        JSONObject show = Harness.lastPost(backend, "/track/event");
        assertEquals("BANNER_show", show.getString("event"));
        assertEquals(2, show.getInt("duration"));
        assertEquals(2, show.getInt("showPlacementCnt"));
        assertEquals("u1", show.getString("placementId"));
        Harness.await(() -> extra.size() == 1);
        assertEquals("0", extra.get(0));

        // The click posts its own event, which carries this placement's click count, now 1.
        HTStat.getInstance().adClick(activity, AdType.BANNER, "u1", null);
        Harness.await(() -> backend.received("/track/event").size() == 2);
        assertEquals(1, Harness.lastPost(backend, "/track/event").getInt("clickPlacementCnt"));

        HTStat.getInstance().adShowEnd(activity, AdType.BANNER, "u1", AdShowResult.fail, null);
        HTStat.getInstance().adShowEnd(activity, AdType.BANNER, "u1", AdShowResult.success, null);
        Harness.await(() -> backend.received("/track/event").size() == 3);
        assertEquals("BANNER_show_end", Harness.lastPost(backend, "/track/event").getString("event"));

        // With the backend down, the extra callback still receives "0", so the caller gets a value
        // even when the post fails.
        backend.stop();
        HTStat.getInstance().adShow(activity, AdType.BANNER, "u1", null, extra::add);
        Harness.await(() -> extra.size() == 2);
        assertEquals("0", extra.get(1));
    }

    @Test
    public void trIsCountedKeptAndPosted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each call raises the in-memory count for the type and the stored total, and posts the
        // placement type to /track/tr.
        HTMonitor.addTrCount(activity, "REWARD_VIDEO");
        HTMonitor.addTrCount(activity, "REWARD_VIDEO");

        assertEquals(2, HTMonitor.getTrCount("REWARD_VIDEO"));
        assertEquals(2, SPUtils.getLong(app, SPUtils.KEY_TR_TOTAL, 0));
        assertEquals("REWARD_VIDEO", Harness.lastPost(backend, "/track/tr").getString("placementType"));
    }

    @Test
    public void activationKeepsTheOaidRefreshesConfigAndPostsActive() throws Exception {
        AtomicBoolean applog = new AtomicBoolean();
        // Here init calls the applog callback, stores an oaid, posts it to /track/active and
        // starts a remote config fetch.
        HTStat.getInstance().init(() -> applog.set(true));

        JSONObject active = Harness.lastPost(backend, "/track/active");
        assertTrue(applog.get());
        assertFalse(AdConfigHolder.oaid.isEmpty());
        assertEquals(AdConfigHolder.oaid, active.getString("oaid"));
        assertEquals(AdConfigHolder.oaid, SPUtils.getString(app, SPUtils.KEY_OAID, null));
        // The config fetch started by init finishes asynchronously, so the test waits for its unit
        // id before counting /config/ad requests. A count of exactly 1 shows that init fetches
        // once.
        Harness.await(() -> "200004".equals(AdConfigHolder.gmUnitIdConfig.getInsertUnitId()));
        assertEquals(1, backend.received("/config/ad").size());
    }
}
