package com.ht.adsdk;

import android.os.Looper;
import android.os.SystemClock;

import com.heytap.msp.mobad.api.MobAdManager;
import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.api.HTApiClient;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.AdUnitIdConfig;
import com.ht.adsdk.core.utils.SPUtils;
import com.ht.adsdk.stub.BackendStub;
import com.ht.adsdk.ya.Ads;
import com.ht.adsdk.ya.GameActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: the backend stand-in on 127.0.0.1, waiting for answers on the main looper,
 * the unit config, and a fresh start for each test's new Application.
 */
public final class Harness {

    private Harness() {
    }

    public static BackendStub startBackend() throws Exception {
        BackendStub backend = BackendStub.start();
        // Set before init so HTApiClient sends its requests to the local backend.
        System.setProperty(HTApiClient.PROP_API_BASE, backend.baseUrl());
        HTApiClient.getInstance().init();
        return backend;
    }

    /**
     * Runs the main looper until the condition holds (at most 5 s).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Counted in real sleeps: the clock that the app's code reads only moves with the looper.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // 500 rounds of a 10 ms sleep: about 5 s of real time.
            if (i == 500) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass runs work posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last body posted to the path, after waiting for it to arrive.
     */
    public static JSONObject lastPost(BackendStub backend, String path) throws Exception {
        await(() -> !backend.received(path).isEmpty());
        List<String> bodies = backend.received(path);
        // await makes the list non-empty, so the last index is at least 0.
        return new JSONObject(bodies.get(bodies.size() - 1));
    }

    /**
     * Each test gets a new Application: drop the preferences cached from the last one and reload
     * the app's settings.
     */
    public static void resetApp() throws Exception {
        // The app's code reads the looper's clock, which starts near 0; a real date keeps its
        // "never shown" zeros in the past.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        // Set to null before the settings load below reads any preference.
        setStatic(SPUtils.class, "sp", null);
        AdConfigHolder.load(RuntimeEnvironment.getApplication());
    }

    /**
     * The bundled unit config with some fields replaced, as the backend would send it.
     */
    public static void config(String overrides) throws Exception {
        // A copy through JSON text; keys in the overrides replace their values, all other keys
        // stay, and org.json accepts the unquoted keys the tests write.
        JSONObject json = new JSONObject(AdConfigHolder.gmUnitIdConfig.toString());
        JSONObject changes = new JSONObject(overrides);
        for (java.util.Iterator<String> it = changes.keys(); it.hasNext(); ) {
            String key = it.next();
            json.put(key, changes.get(key));
        }
        AdConfigHolder.gmUnitIdConfig = new AdUnitIdConfig(json);
    }

    /**
     * Like config(), and the backend stand-in answers /config/ad with the same unit config, so a
     * remote refresh changes nothing; its flags stay as the test sets them.
     */
    public static void backendConfig(String overrides, boolean trackChannel) throws Exception {
        config(overrides);
        // A new temp file per call, removed when the JVM exits; ht.stub.config tells the backend
        // where to read it.
        File file = File.createTempFile("backend-config", ".json");
        file.deleteOnExit();
        // The answer holds the unit config as set by config() and the trackChannel flag.
        JSONObject answer = new JSONObject().put("unitConfig", new JSONObject(AdConfigHolder.gmUnitIdConfig.toString()))
                .put("trackChannel", trackChannel);
        Files.write(file.toPath(), answer.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("ht.stub.config", file.getPath());
    }

    /**
     * Creates the game's activity (MAIN_ACTIVITY), which builds AdManager's managers, and lets
     * its start-up work settle.
     */
    public static ActivityController<GameActivity> startGame() throws Exception {
        // setup() runs the activity through create, start and resume.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        return game;
    }

    /**
     * Lets background work (threads, HTTP) post its results, then runs them.
     */
    public static void settle() throws InterruptedException {
        // Three rounds of a 100 ms real sleep, each followed by a looper pass: about 300 ms for
        // threads and HTTP answers.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Clicks the close button of the ad dialog on screen.
     */
    public static void closeAdDialog() {
        // Acts on the latest dialog only; it needs an android.R.id.closeButton view.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int shows(String placementType) {
        return HTMonitor.getShowCount(placementType);
    }

    /**
     * Puts the game-facing state back to a fresh process's.
     */
    public static void resetGameState() throws Exception {
        // These are long fields and get a Long; Field.set widens but never narrows.
        for (String name : new String[]{"lastShowTime", "lastTriggerTime"}) {
            setStatic(Ads.class, name, 0L);
        }
        for (String name : new String[]{"insertCount", "fullVideoCount", "rewardVideoCount"}) {
            // int fields need an Integer: a Long set into one throws IllegalArgumentException.
            setStatic(Ads.class, name, 0);
        }
        // The map is cleared in place; its field keeps the same object.
        Field sceneMap = Ads.class.getDeclaredField("triggerSceneMap");
        sceneMap.setAccessible(true);
        ((Map<?, ?>) sceneMap.get(null)).clear();
        setStatic(HTMonitor.class, "trMap", null);
        HTMonitor.activityCount.set(0);
        HTMonitor.activeAdCount.set(0);
        HTMonitor.adLastShowTime = 0;
        HTMonitor.scheduleTimes = 0;
        HTMonitor.sceneCdTrackTime = 0;
        HTMonitor.currComplexAdType = 0;
        HTOppoConfig.isBannerShow = false;
        AdManager adManager = AdManager.getInstance();
        // AdManager's instance is static, so its banner state is put back field by field; a
        // renamed field makes getDeclaredField throw.
        adManager.bannerList.clear();
        Object[][] fields = {{"bannerIndex", 0}, {"allCoolingSecond", 0}, {"isDirectlyRefresh", true},
                {"lastBannerTimes", 0}, {"lastBannerCoolingTimes", 0}, {"isCooling", false}, {"adFailedCount", 0}};
        for (Object[] field : fields) {
            Field f = AdManager.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(adManager, field[1]);
        }
        Field showingBanner = AdManager.class.getDeclaredField("showingBanner");
        showingBanner.setAccessible(true);
        // NONE is found by name through the field's own enum type.
        showingBanner.set(adManager, Enum.valueOf((Class) showingBanner.getType(), "NONE"));
        // The ad SDK's fail switches go back to succeeding so one test's failures do not carry
        // into the next.
        MobAdManager.setLoadFailCode(0);
        MobAdManager.setInitFail(false);
        AdConfigHolder.reviewing = false;
        AdConfigHolder.debug = false;
    }

    public static void idleFor(long millis) {
        // Moves the looper's clock forward and runs tasks that fall due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only for static fields.
        field.set(null, value);
    }
}
