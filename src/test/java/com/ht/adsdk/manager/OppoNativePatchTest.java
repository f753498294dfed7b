/*
 * Tests the native patch manager in two modes. A patch with a tip panel pauses the game, shows the
 * game's title and content, and resumes the game on claim or close. A patch on the native layer
 * sits at a given position. A manager is built and the looper drained before each test, and tests
 * then show, tap and assert on views by id and on ShadowAds's pause and resume counts.
 */
package com.ht.adsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ht.adsdk.R;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.AdUnitIdConfig;
import com.ht.adsdk.core.manager.callback.HTNativeCallback;
import com.ht.adsdk.core.manager.callback.HTNativePatchCallback;
import com.ht.adsdk.core.model.Position;
import com.ht.adsdk.core.utils.HTUIUtils;
import com.ht.adsdk.ya.Ads;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class OppoNativePatchTest extends OppoAdTestBase {

    private HTNativePatchManager manager;

    /**
     * Draining the looper after construction lets anything the constructor posted finish before a
     * test shows a patch.
     */
    @Before
    public void preload() {
        manager = new HTNativePatchManager(activity, "unit", new HTNativeCallback() {
            @Override
            public void onAdClose() {
                events.add("ad close");
            }
        });
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void patchWithTipShowsTheGamesTextAndReportsClaimAndClose() throws Exception {
        // A portrait game: the reward panel sits below the ad, where a tap can reach it.
        AdConfigHolder.gmUnitIdConfig = new AdUnitIdConfig(new JSONObject("{\"orientation\":1}"));
        // These strings are set before showing, and the panel must display them, as the assertions
        // below check.
        Ads.setupPatchTitleContent("标题", "内容");
        HTNativePatchCallback callback = new HTNativePatchCallback() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onAdConfirm() {
                events.add("confirm");
            }
        };
        manager.showPatchAd(callback);
        idle();
        assertEquals("标题", text(R.id.patch_title));
        assertEquals("内容", text(R.id.patch_content));
        // Showing the tip panel pauses the game once, and claiming resumes it once and removes the
        // panel.
        assertEquals(1, ShadowAds.pauses);
        assertEquals("领取", tapWordOn(activity.findViewById(R.id.btn_claim)));
        assertNull(activity.findViewById(R.id.patch_title));
        assertEquals(1, ShadowAds.resumes);
        // Draining again lets the claim's close settle before the second show.
        idle();
        manager.showPatchAd(callback);
        idle();
        assertEquals("关闭", tapWordOn(activity.findViewById(R.id.btn_rest_close)));
        // Each show reports show and then the manager callback's ad close. A claim adds confirm,
        // while the close button adds close.
        assertEquals(Arrays.asList("show", "ad close", "confirm", "show", "ad close", "close"), events);
    }

    @Test
    public void aRequestWhileATipPatchShowsLeavesItToResumeTheGameOnClose() {
        // The second request, without a tip, arrives while the tip patch is up. Closing must still
        // resume the game once and report a single ad close.
        manager.showPatchAdOnNative(new Position("CENTER", "CENTER", 0, 0), true);
        idle();
        manager.showPatchAdOnNative(new Position("TOP", "LEFT", 40, 20), false);
        idle();
        activity.findViewById(R.id.btn_rest_close).performClick();
        assertEquals(1, ShadowAds.resumes);
        assertEquals(Arrays.asList("ad close"), events);
    }

    @Test
    public void patchOnNativeSitsAtItsPositionUntilClosed() {
        manager.showPatchAdOnNative(new Position("TOP", "LEFT", 40, 20), false);
        idle();
        ViewGroup adContainer = activity.findViewById(R.id.patch_ad_view);
        // The ad inside the container carries the position's gravity, and its top margin is 20 dp
        // converted to pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adContainer.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        assertEquals(HTUIUtils.dip2px(activity, 20), params.topMargin);
        // Without a tip, the reward panel is gone and the game is not paused.
        assertEquals(View.GONE, activity.findViewById(R.id.patch_reward).getVisibility());
        assertEquals(0, ShadowAds.pauses);
        // closePatchAd removes the container at once, with no looper idle needed.
        manager.closePatchAd();
        assertNull(activity.findViewById(R.id.patch_ad_view));
    }
}
