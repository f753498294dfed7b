/*
 * Checks that NativeAdapter builds one view per creative type of a NativeAdvanceData, and that
 * ComplianceInfoUtils fills or hides the compliance block of such a view. Before each test,
 * setUpViews creates a fresh FrameLayout parent on the base class's activity and initializes the
 * ImageLoader singleton, so this runs before any view is built.
 */
package com.ht.adsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.NativeAdvanceData;
import com.ht.adsdk.R;
import com.ht.adsdk.manager.nativead.ComplianceInfoUtils;
import com.ht.adsdk.manager.nativead.NativeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class OppoNativeViewsTest extends OppoAdTestBase {
    private FrameLayout parent;

    @Before
    public void setUpViews() {
        parent = new FrameLayout(activity);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
    }

    /**
     * Casts whatever view has the id to TextView. A missing id throws NullPointerException and a
     * non-text view throws ClassCastException, so either one fails the test instead of giving
     * null.
     */
    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void adapterHasAViewPerCreativeTypeThatItsCloseHides() {
        Map<Integer, ViewGroup> views = new HashMap<>();
        // Even types (6, 8, 16) pass true as the last argument and odd types pass false. The title
        // and close checks below must hold either way.
        for (int type : new int[]{3, 6, 7, 8, 13, 16, 15}) {
            List<String> closes = new ArrayList<>();
            // The close callback records each call, so the test can check that one click gives
            // exactly one callback.
            ViewGroup view = NativeAdapter.createViewByData(activity, parent, new NativeAdvanceData(type, true), () -> closes.add("close"), type % 2 == 0);
            assertEquals("原生广告", text(view, R.id.title_tv));
            // One click must both set the view to GONE and run the callback once.
            view.findViewById(R.id.close_iv).performClick();
            assertEquals(View.GONE, view.getVisibility());
            assertEquals(1, closes.size());
            views.put(type, view);
        }
        assertNotNull(views.get(3).findViewById(R.id.icon_iv));
        assertNotNull(views.get(8).findViewById(R.id.img_3_iv));
        assertNull(views.get(13).findViewById(R.id.img_iv));
        // Types 13 and 16 give the very same ViewGroup instance. So the seven types map to six
        // distinct views, which the set size on the next line checks: 7 keys minus 1 shared view
        // gives 6.
        assertSame(views.get(13), views.get(16));
        assertEquals(6, new HashSet<>(views.values()).size());
        // Type 1 gets no view, even with a null close callback.
        assertNull(NativeAdapter.createViewByData(activity, parent, new NativeAdvanceData(1, true), null, true));
    }

    @Test
    public void complianceBlockIsFilledWithInfoAndHiddenWithout() {
        ViewGroup view = NativeAdapter.createViewByData(activity, parent, new NativeAdvanceData(7, true), null, true);
        // The view must be the activity's content before the lookup below, because the compliance
        // block is found through activity.findViewById.
        activity.setContentView(view);
        ComplianceInfoUtils.bindCompliance(activity, new NativeAdvanceData(7, true), view);
        View block = activity.findViewById(R.id.item_compliance_info);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals("示例开发者", text(block, R.id.developer_name));
        assertEquals("1.0.0", text(block, R.id.version_name));
        assertEquals("示例应用", text(block, R.id.app_name_tv));
        assertTrue(block.findViewById(R.id.privacy_name).hasOnClickListeners());
        // Rebinding the same view with false as the second constructor argument must hide the
        // block that the first bind showed.
        ComplianceInfoUtils.bindCompliance(activity, new NativeAdvanceData(7, false), view);
        assertEquals(View.GONE, block.getVisibility());
    }
}
