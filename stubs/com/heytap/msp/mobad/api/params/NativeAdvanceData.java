/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): the native advance material
 * that the stand-in's NativeAdvanceAd loads. A test can build one of any creative type, with or
 * without compliance details.
 */
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;

import java.util.Arrays;
import java.util.List;

/**
 * Serves fixed material: the same title, description and button text for every ad, one framework
 * icon as the icon and repeated three times as the images, and made-up compliance details only
 * when built with them. canIUse answers true for any feature. bindToView wires each click view to
 * onClick, then posts onShow to the main looper straight away.
 */
public class NativeAdvanceData implements INativeAdvanceData {

    /**
     * A framework icon, which ImageLoader reads without a network.
     */
    private static final INativeAdFile IMAGE = () -> "drawable://" + android.R.drawable.sym_def_app_icon;

    private final int creativeType;
    private final boolean hasComplianceInfo;
    private INativeAdvanceInteractListener listener;

    public NativeAdvanceData(int creativeType, boolean hasComplianceInfo) {
        this.creativeType = creativeType;
        this.hasComplianceInfo = hasComplianceInfo;
    }

    @Override
    public int getCreativeType() {
        return creativeType;
    }

    @Override
    public String getTitle() {
        return "原生广告";
    }

    @Override
    public String getDesc() {
        return "原生广告描述";
    }

    @Override
    public String getClickBnText() {
        return "查看详情";
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return Arrays.asList(IMAGE);
    }

    /**
     * Three images, so the multi-image creative type has its full set.
     */
    @Override
    public List<INativeAdFile> getImgFiles() {
        return Arrays.asList(IMAGE, IMAGE, IMAGE);
    }

    @Override
    public INativeAdvanceComplianceInfo getComplianceInfo() {
        if (!hasComplianceInfo) {
            return null;
        }
        return new INativeAdvanceComplianceInfo() {
            @Override
            public String getAppName() {
                return "示例应用";
            }

            @Override
            public String getAppVersion() {
                return "1.0.0";
            }

            @Override
            public String getDeveloperName() {
                return "示例开发者";
            }
        };
    }

    @Override
    public boolean canIUse(String feature) {
        return true;
    }

    @Override
    public void bindToComplianceView(Context context,
                                     List<View> privacyViews, INativeComplianceListener privacyListener,
                                     List<View> permissionViews, INativeComplianceListener permissionListener,
                                     List<View> descViews, INativeComplianceListener descListener) {
        bindClicks(privacyViews, privacyListener);
        bindClicks(permissionViews, permissionListener);
        bindClicks(descViews, descListener);
    }

    private static void bindClicks(List<View> views, INativeComplianceListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener::onClick);
        }
    }

    @Override
    public void setInteractListener(INativeAdvanceInteractListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindToView(Context context, ViewGroup container, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onClick());
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onShow());
    }

    /**
     * The stand-in holds nothing to release.
     */
    @Override
    public void release() {
    }
}
