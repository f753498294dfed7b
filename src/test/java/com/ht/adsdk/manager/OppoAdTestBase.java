package com.ht.adsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.AdUnitIdConfig;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.manager.nativead.NativeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain activity, a unit config, the game's callbacks counted by ShadowAds, and the events the
 * managers' callbacks report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.ht.adsdk.ya", shadows = ShadowAds.class)
public abstract class OppoAdTestBase {
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Only the app id and the banner and splash units are set; every other unit is left out.
        AdConfigHolder.gmUnitIdConfig = new AdUnitIdConfig(new JSONObject("{\"appId\":\"app\",\"bannerUnitId\":\"banner\",\"splashUnitId\":\"splash\"}"));
        // The active ad count is process-wide; a count left over from another test would block
        // shows.
        HTMonitor.activeAdCount.set(0);
        // ShadowAds keeps its counters in statics, so they are cleared for each test.
        ShadowAds.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * NativeAdapter's views and ImageLoader are process-wide; a test starts without them.
     */
    @After
    public void tearDown() {
        // The fail code persists between tests; 0 lets loads succeed again after a test sets
        // 40001.
        MobAdManager.setLoadFailCode(0);
        NativeAdapter.exit();
        // ImageLoader is destroyed only when it was set up, since a test may never use it.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Taps, as a finger on the screen would, the word that lies over a button, and returns it.
     */
    protected String tapWordOn(View button) {
        ViewGroup group = (ViewGroup) button.getParent();
        // The word must be the button's next sibling in its parent.
        TextView word = (TextView) group.getChildAt(group.indexOfChild(button) + 1);
        int[] xy = new int[2];
        word.getLocationInWindow(xy);
        // The centre in window coordinates, which the decor view's touch dispatch expects.
        float x = xy[0] + word.getWidth() / 2f, y = xy[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down and up at one point reaches whatever view lies on top there, unlike
        // performClick.
        decor().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click handlers posted to the main looper run before the word is read.
        idle();
        return word.getText().toString();
    }

    /**
     * The view a manager or the stand-in added over the activity last.
     */
    protected View topView() {
        // The last child is the one drawn on top.
        return decor().getChildAt(decor().getChildCount() - 1);
    }
}
