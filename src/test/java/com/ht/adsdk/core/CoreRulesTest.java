/*
 * Tests core rules that need no backend: when the timed ad is ready, which ad type a scene trigger
 * picks, and which privacy pages apply. Each case writes the static config in AdConfigHolder or
 * HTMonitor directly, so values persist from one assertion to the next and the order of
 * assignments matters.
 */
package com.ht.adsdk.core;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.AdUnitIdConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.utils.AdUtils;
import com.ht.adsdk.core.utils.PrivacyUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: timed-ad readiness, the scene's ad type and the privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * This replaces the whole unit config, so a field the JSON leaves out keeps no value from an
     * earlier config.
     */
    private static void config(String json) throws Exception {
        AdConfigHolder.gmUnitIdConfig = new AdUnitIdConfig(new JSONObject(json));
    }

    /**
     * Sets the tick counter that isScheduleReady reads, then asks for readiness at that tick.
     */
    private static boolean readyAt(int scheduleTimes) {
        HTMonitor.scheduleTimes = scheduleTimes;
        return HTMonitor.isScheduleReady();
    }

    @Test
    public void scheduleReadinessPerTimingModel() throws Exception {
        // A nonzero active ad count blocks readiness, as the model 3 case shows, so the test
        // starts from zero.
        HTMonitor.activeAdCount.set(0);
        // Model 1: every 12th tick once the 60 s period has passed.
        config("{timingAdModel:1, timingInterPeriod:60}");
        // A 60 s period over 5 s ticks is 12 ticks, so tick 0 is not ready, 12 and 24 are, and 13
        // is not.
        assertFalse(readyAt(0));
        assertTrue(readyAt(12));
        assertFalse(readyAt(13));
        assertTrue(readyAt(24));
        // A period under one 5 s tick is ready on every tick.
        config("{timingAdModel:1, timingInterPeriod:3}");
        assertTrue(readyAt(1));

        // Model 2: real time since the last shown ad.
        config("{timingAdModel:2, timingInterPeriod:60}");
        // With 61 s since the last show, tick 13 is ready even though it is not a multiple of 12.
        // Tick 11 is still refused, so the tick counter gates model 2 as well.
        HTMonitor.adLastShowTime = ShadowSystem.currentTimeMillis() - 61_000;
        assertTrue(readyAt(13));
        assertFalse(readyAt(11));
        // Only 1 s since the last show keeps model 2 from being ready, even at tick 13.
        HTMonitor.adLastShowTime = ShadowSystem.currentTimeMillis() - 1_000;
        assertFalse(readyAt(13));

        // Model 3: any multiple of 12 ticks after the first.
        config("{timingAdModel:3, timingInterPeriod:60}");
        assertFalse(readyAt(0));
        assertTrue(readyAt(12));
        // Tick 18 is not a multiple of 12, so it is not ready.
        assertFalse(readyAt(18));
        config("{timingAdModel:3, timingInterPeriod:3}");
        assertTrue(readyAt(1));
        config("{timingAdModel:3, timingInterPeriod:60}");
        // An ad on screen blocks readiness even on a due tick.
        HTMonitor.activeAdCount.set(1);
        assertFalse(readyAt(12));
        HTMonitor.activeAdCount.set(0);

        // An unlisted model 4 is not ready, even at tick 12.
        config("{timingAdModel:4, timingInterPeriod:60}");
        assertFalse(readyAt(12));
    }

    @Test
    public void sceneTriggersCycleThroughTheSceneAdTypes() throws Exception {
        // Scene "1" lists types 4 then 2, and the trigger count picks by position: 1 gives 4, 2
        // gives 2, and 3 wraps back to 4.
        config("{sceneConfig:{'1':[4,2]}}");
        HashMap<String, Integer> counts = new HashMap<>();
        assertEquals(4, AdUtils.getComplexAdTypeByScene("1", 1, counts));
        assertEquals(2, AdUtils.getComplexAdTypeByScene("1", 2, counts));
        assertEquals(4, AdUtils.getComplexAdTypeByScene("1", 3, counts));
        // An unknown scene yields 0, and so does a config with no sceneConfig.
        assertEquals(0, AdUtils.getComplexAdTypeByScene("9", 1, counts));

        config("{}");
        assertEquals(0, AdUtils.getComplexAdTypeByScene("1", 1, counts));
    }

    @Test
    public void privacyPagesFollowChannelAndCompany() {
        // Company code and channel together choose the page set, and changing both switches to the
        // other set.
        AdConfigHolder.companyCode = 6;
        AdConfigHolder.umengChannel = "oppo_cn";
        assertEquals("https://vendor-three.example/web/qm/privacy-policy2.html", PrivacyUtils.getPrivacyPolicy());
        assertEquals("https://vendor-three.example/web/qm/user-protocol2.html", PrivacyUtils.getUserProtocol());

        AdConfigHolder.companyCode = 99;
        AdConfigHolder.umengChannel = "xiaomi";
        assertEquals("https://y.vendor-one.example/web/ht/privacy-policy.html", PrivacyUtils.getPrivacyPolicy());
        assertEquals("https://y.vendor-one.example/web/ht/user-protocol.html", PrivacyUtils.getUserProtocol());
    }
}
