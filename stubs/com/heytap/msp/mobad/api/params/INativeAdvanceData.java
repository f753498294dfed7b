/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): the material of one native
 * advance ad, rendered by the app.
 */
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;

import java.util.List;

public interface INativeAdvanceData {

    int getCreativeType();

    String getTitle();

    String getDesc();

    String getClickBnText();

    List<INativeAdFile> getIconFiles();

    List<INativeAdFile> getImgFiles();

    /**
     * Null when the ad carries no compliance details.
     */
    INativeAdvanceComplianceInfo getComplianceInfo();

    boolean canIUse(String feature);

    void bindToComplianceView(Context context,
                              List<View> privacyViews, INativeComplianceListener privacyListener,
                              List<View> permissionViews, INativeComplianceListener permissionListener,
                              List<View> descViews, INativeComplianceListener descListener);

    void setInteractListener(INativeAdvanceInteractListener listener);

    /**
     * Binds the rendered ad: the listener hears onShow, and onClick for a click on a click view.
     */
    void bindToView(Context context, ViewGroup container, List<View> clickViews);

    void release();
}
