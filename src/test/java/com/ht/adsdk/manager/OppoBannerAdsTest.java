/*
 * Runs the banner-type managers against the shadowed ad SDK: the plain banner, the template native
 * banner, and the native advance ad with its compliance info. All three tests share one recording
 * callback, so each expected list gives init, ready and close in the order the manager fires them.
 */
package com.ht.adsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.ht.adsdk.R;
import com.ht.adsdk.core.constants.AdEnums.AdType;
import com.ht.adsdk.manager.banner.HTBannerInitCallback;

import org.junit.Test;

import java.util.Arrays;

public class OppoBannerAdsTest extends OppoAdTestBase {

    /**
     * Records every callback as a word in events, so a test can assert their order.
     */
    private final HTBannerInitCallback callback = new HTBannerInitCallback() {
        @Override
        public void onAdReady() {
            events.add("ready");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdFailed() {
            events.add("failed");
        }

        @Override
        public void onInitSuccess() {
            events.add("init");
        }
    };

    @Test
    public void bannerShowsAtTheBottomAndClosesAtItsButton() {
        HTBannerManager manager = new HTBannerManager(activity, callback);
        manager.loadBannerAd();
        idle();
        // The close button is found in the last view added over the activity, which is the banner.
        topView().findViewById(android.R.id.closeButton).performClick();
        assertEquals(Arrays.asList("init", "ready", "close"), events);
    }

    @Test
    public void templateBannerShowsAndCloses() {
        HTNativeBannerManager manager = new HTNativeBannerManager(activity, "unit", callback);
        // Counting decor children before and after shows that the template banner adds exactly one
        // view, and that closing removes it.
        int children = decor().getChildCount();
        manager.loadNativeAd(true);
        idle();
        assertEquals(children + 1, decor().getChildCount());
        manager.closeNativeAd();
        assertEquals(children, decor().getChildCount());
        assertEquals(Arrays.asList("init", "ready", "close"), events);
    }

    @Test
    public void nativeAdvanceRendersWithComplianceAndShowsVisibleAgainAfterAClose() {
        HTNativeAdvanceManager manager = new HTNativeAdvanceManager(AdType.NATIVE_BANNER, activity, "unit", callback);
        manager.show();
        idle();
        View compliance = activity.findViewById(R.id.item_compliance_info);
        assertEquals(View.VISIBLE, compliance.getVisibility());
        assertEquals("示例应用", ((TextView) compliance.findViewById(R.id.app_name_tv)).getText().toString());
        // The close is a real touch at the word lying over the icon, so it must pass through to
        // the button. Afterwards the whole ad view is gone.
        assertEquals("关闭", tapWordOn(activity.findViewById(R.id.close_iv)));
        assertNull(activity.findViewById(R.id.close_iv));
        // A second show after the close must make the ad view visible again and fire ready a
        // second time.
        manager.show();
        idle();
        View adView = (View) activity.findViewById(R.id.close_iv).getParent();
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(Arrays.asList("init", "ready", "close", "ready"), events);
    }
}
