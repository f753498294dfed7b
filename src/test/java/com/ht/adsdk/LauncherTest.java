/*
 * Drives HTMainActivity and HTTestActivity against the local backend: privacy consent, a retried
 * SDK init, the handoff from splash to game, data unpacking for each unzip type, and the buttons
 * of the test screen. setUp resets the app and game state, starts the backend and sets its config
 * answer. Each test then launches the launcher with the privacy flag it chooses through launch.
 * Progress is read from the requests the backend received, HTMonitor show counts, SPUtils flags,
 * files in the app's directories, and Robolectric's shadow dialogs and toasts.
 */
package com.ht.adsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.utils.SPUtils;
import com.ht.adsdk.stub.BackendStub;
import com.ht.adsdk.ya.Ads;
import com.ht.adsdk.ya.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.ht.adsdk.Harness.closeAdDialog;
import static com.ht.adsdk.Harness.idleFor;
import static com.ht.adsdk.Harness.settle;
import static com.ht.adsdk.Harness.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher as a user meets it, the test screen, and the unpacking they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Handed back with every simulated permission result, together with request code 100.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.resetApp();
        Harness.resetGameState();
        backend = Harness.startBackend();
        Harness.backendConfig("{enterAdType:0}", false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private HTMainActivity launch(boolean agreed) throws Exception {
        // Written before the activity is created so the launcher reads it at start-up; false makes
        // it ask for consent first.
        SPUtils.putBoolean(app, SPUtils.KEY_PRIVACY, agreed);
        HTMainActivity main = Robolectric.buildActivity(HTMainActivity.class).setup().get();
        settle();
        return main;
    }

    /**
     * The splash shows, dismisses itself, and the launcher goes on to the game's activity.
     */
    private void assertSplashThenGame(HTMainActivity main) throws Exception {
        // The splash is counted once, and 5 s of idle then let it dismiss itself so the launcher
        // finishes and starts the game.
        Harness.await(() -> shows("SPLASH") == 1);
        idleFor(5000);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // Building the game activity from the launcher's own intent makes it AdManager's activity,
        // and the managers are built with it.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        assertEquals(game, AdManager.getInstance().getActivity());
        assertTrue(AdManager.getInstance().getRewardManager() != null && AdManager.getInstance().getFeedManager() != null);
    }

    @Test
    public void firstLaunchAgreeGoesThroughConfigInitAndSplashToTheGame() throws Exception {
        HTMainActivity main = launch(false);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        // No /config/city request is sent while consent is still pending.
        assertEquals(0, backend.received("/config/city").size());

        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing stores the flag and leads to the /config/ad fetch.
        Harness.await(() -> !backend.received("/config/ad").isEmpty());
        assertTrue(SPUtils.getBoolean(app, SPUtils.KEY_PRIVACY, false));
        assertSplashThenGame(main);
    }

    @Test
    public void disagreeClosesTheApp() throws Exception {
        HTMainActivity main = launch(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
        // Refusing finishes the launcher before any config is fetched.
        assertTrue(backend.received("/config/ad").isEmpty());
    }

    @Test
    public void laterLaunchGoesStraightOnAndRetriesAFailedInit() throws Exception {
        // With init failing, /config/ad is fetched once and no splash appears; once init is
        // allowed again and the clock moves 10 s, a second fetch arrives and the splash follows.
        MobAdManager.setInitFail(true);
        HTMainActivity main = launch(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The city is stored even though the SDK init fails.
        Harness.await(() -> SPUtils.getString(app, SPUtils.KEY_CITY, null) != null);
        Harness.await(() -> backend.received("/config/ad").size() == 1);
        settle();
        assertEquals(0, shows("SPLASH"));

        MobAdManager.setInitFail(false);
        idleFor(10000);
        Harness.await(() -> backend.received("/config/ad").size() == 2);
        assertSplashThenGame(main);
    }

    @Test
    public void dataIsUnpackedOnceAfterThePermissionAndAMissingArchiveTellsTheUser() throws Exception {
        // Unzip type 3 makes the launcher ask for storage permission. After the grant, one posted
        // task shows the progress bar, which hides once the data has been unpacked into the files
        // directory and the flag set.
        AdConfigHolder.unzipDataType = 3;
        HTMainActivity main = launch(true);
        Harness.await(() -> shadowOf(main).getLastRequestedPermission() != null);
        main.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).runOneTask();
        View progress = main.findViewById(R.id.com_ht_adsdk_splash_progressbar_container);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Harness.await(() -> progress.getVisibility() == View.GONE);
        assertTrue(new File(main.getFilesDir(), "data/readme.txt").exists());
        assertTrue(SPUtils.isUnzipData(app));
        Harness.await(() -> shows("SPLASH") == 1);

        // With the unzip flag already set, a second launch neither asks for the permission nor
        // unpacks again, and it goes straight to the splash.
        HTMainActivity again = launch(true);
        Harness.await(() -> shows("SPLASH") == 2);
        assertNull(shadowOf(again).getLastRequestedPermission());

        // With the flag cleared and no archive to read, a granted permission ends in the failure
        // toast.
        SPUtils.putBoolean(app, SPUtils.KEY_UNZIP_DATA, false);
        Robolectric.buildActivity(NoAssetsMainActivity.class).setup().get()
                .onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Harness.await(() -> "初始化失败，请重新打开游戏".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A launcher whose package holds no data archive.
     */
    public static class NoAssetsMainActivity extends HTMainActivity {
        @Override
        public AssetManager getAssets() {
            // The system's assets do not hold the app's archive.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void splashScreenShowsTheAgeReminderAndTheHealthAdvice() throws Exception {
        HTMainActivity main = launch(true);
        // Only the start and the end of the splash footer are checked.
        String bottom = ((TextView) main.findViewById(R.id.splash_rz)).getText().toString();
        assertTrue(bottom.startsWith("健康游戏忠告"));
        assertTrue(bottom.endsWith("著作权人:HT Games 登记号:2024SR0000000"));

        assertTrue(((ImageView) main.findViewById(R.id.privacy_sltx)).getDrawable() instanceof BitmapDrawable);
        main.findViewById(R.id.privacy_sltx).performClick();
        assertEquals("知道了", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void permissionResultsPerUnzipType() throws Exception {
        // Mounted external storage gives getObbDir a directory to resolve, which unzip type 1
        // needs.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HTMainActivity main = launch(true);
        Harness.await(() -> shows("SPLASH") == 1);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        // Type 1 with a denial asks again in a dialog that has a refuse button; a grant then
        // unpacks into the OBB directory.
        AdConfigHolder.unzipDataType = 1;
        main.onRequestPermissionsResult(100, STORAGE, denied);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拒绝", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        main.onRequestPermissionsResult(100, STORAGE, granted);
        Harness.await(() -> new File(main.getObbDir(), "data/readme.txt").exists());

        // Type 2 unpacks into the files directory even after a denial, and the splash runs again,
        // bringing the count to 3.
        AdConfigHolder.unzipDataType = 2;
        main.onRequestPermissionsResult(100, STORAGE, denied);
        Harness.await(() -> new File(main.getFilesDir(), "data/readme.txt").exists());
        Harness.await(() -> shows("SPLASH") == 3);

        // Type 0 unpacks nothing and goes on to the splash even after a denial.
        AdConfigHolder.unzipDataType = 0;
        main.onRequestPermissionsResult(100, STORAGE, denied);
        Harness.await(() -> shows("SPLASH") == 4);
    }

    @Test
    public void testScreenButtonsReachTheirAds() throws Exception {
        // The game is started first so AdManager has built the managers the buttons use.
        Harness.startGame();
        HTTestActivity screen = Robolectric.buildActivity(HTTestActivity.class).setup().get();
        int[] buttons = {R.id.but1, R.id.chapin, R.id.quanping};
        String[] types = {"REWARD_VIDEO", "INSERT", "FULL_VIDEO"};
        for (int i = 0; i < buttons.length; i++) {
            // The clock moves 1 s before each click, so consecutive ads are not tried at the same
            // instant.
            idleFor(1000);
            screen.findViewById(buttons[i]).performClick();
            settle();
            assertEquals(1, shows(types[i]));
            // Each ad dialog is closed before the next button is clicked.
            closeAdDialog();
        }
        screen.findViewById(R.id.zxr1).performClick();
        screen.findViewById(R.id.zxr2).performClick();
        screen.findViewById(R.id.jzmb).performClick();
        settle();
        assertEquals(1, shows("NATIVE_BANNER"));
        assertEquals(1, shows("NATIVE_BANNER2"));
        // Neither native banner button nor the jzmb button shows a feed ad; only boban does.
        assertEquals(0, shows("FEED"));
        screen.findViewById(R.id.boban).performClick();
        settle();
        assertEquals(1, shows("FEED"));

        ((EditText) screen.findViewById(R.id.cjgg_et)).setText("1");
        // The scene button sets the current scene to the field's text, an empty text included.
        screen.findViewById(R.id.cjgg).performClick();
        assertEquals("1", Ads.getCurrScene());
        ((EditText) screen.findViewById(R.id.cjgg_et)).setText("");
        screen.findViewById(R.id.cjgg).performClick();
        assertEquals("", Ads.getCurrScene());
    }
}
