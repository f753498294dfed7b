/*
 * Fills a native ad's compliance panel and wires its entries. Developer name, app version and app
 * name are copied from the ad's compliance info. Three entries (privacy, permissions, app
 * description) are handed to the ad data so the ad library handles their clicks. The panel is
 * shown when compliance info exists and hidden otherwise; the listeners passed to the binding only
 * log.
 */
package com.ht.adsdk.manager.nativead;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.INativeComplianceListener;
import com.ht.adsdk.R;
import com.ht.adsdk.core.utils.HTLog;

import java.util.LinkedList;

public class ComplianceInfoUtils {
    private static final String TAG = "ComplianceInfoUtils";

    public static void bindCompliance(Activity activity, INativeAdvanceData mMaterialData) {
    }

    /**
     * Returns early and leaves the panel as it was when the activity or the ad data is null, or
     * when the ad does not allow the privacy component.
     */
    public static void bindCompliance(final Activity activity, final INativeAdvanceData mMaterialData,
                               ViewGroup container) {
        if (activity == null || mMaterialData == null) {
            Log.d(TAG,"MobListener=> bindCompliance but null exception");
            return;
        }
        HTLog.d(TAG, "bindCompliance" + mMaterialData.getCreativeType());

        // The capability is checked by the string key nativePrivacyComponent; without it no text
        // is set and the panel's visibility is not changed.
        if (!mMaterialData.canIUse("nativePrivacyComponent")) {
            Log.d(TAG, "INativeAdvanceData not allow to use privacy component");
            return;
        }
        // The panel is looked up in the activity's whole view tree. The current layout must
        // therefore contain item_compliance_info and its developer_name, version_name,
        // app_name_tv, privacy_name, permission_name and app_desc_name views, or the casts and
        // calls below hit null.
        final ViewGroup complianceView = activity.findViewById(R.id.item_compliance_info);
        Log.d(TAG, "compliance info =" + mMaterialData.getComplianceInfo());
        // Text color is set to black on every call, together with the text, so each of the three
        // labels ends up in the same state whatever a previous ad left there.
        if (mMaterialData.getComplianceInfo() != null) {
            ((TextView)complianceView.findViewById(R.id.developer_name)).setTextColor(Color.BLACK);
            ((TextView)complianceView.findViewById(R.id.developer_name)).setText(mMaterialData.getComplianceInfo().getDeveloperName());
            ((TextView)complianceView.findViewById(R.id.version_name)).setTextColor(Color.BLACK);
            ((TextView)complianceView.findViewById(R.id.version_name)).setText(mMaterialData.getComplianceInfo().getAppVersion());
            ((TextView)complianceView.findViewById(R.id.app_name_tv)).setTextColor(Color.BLACK);
            ((TextView)complianceView.findViewById(R.id.app_name_tv)).setText(mMaterialData.getComplianceInfo().getAppName());
            complianceView.setVisibility(ViewGroup.VISIBLE);
            // Each double-brace LinkedList is an anonymous subclass holding one view, and each
            // list is paired with the listener after it, in the order privacy, permission, app
            // description.
            mMaterialData.bindToComplianceView(activity,
                    // 隐私
                    new LinkedList<View>() {{
                        add(complianceView.findViewById(R.id.privacy_name));
                    }}, new INativeComplianceListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG,"privacy onclick = " + view);
                        }

                        @Override
                        public void onClose() {
                            Log.d(TAG,"privacy onClose ");
                        }
                    },
                    // 权限
                    new LinkedList<View>() {{
                        add(complianceView.findViewById(R.id.permission_name));
                    }}, new INativeComplianceListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG,"permission onclick = " + view);
                        }

                        @Override
                        public void onClose() {
                            Log.d(TAG,"permission onClose ");
                        }
                    },
                    // 应用描述
                    new LinkedList<View>() {{
                        add(complianceView.findViewById(R.id.app_desc_name));
                    }}, new INativeComplianceListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG,"desc onclick = " + view);

                        }

                        @Override
                        public void onClose() {
                            Log.d(TAG,"desc onClose ");
                        }
                    });
        } else {
            // Without compliance info the panel is hidden, so no text from an earlier ad stays
            // visible.
            complianceView.setVisibility(ViewGroup.GONE);
        }
    }
}
