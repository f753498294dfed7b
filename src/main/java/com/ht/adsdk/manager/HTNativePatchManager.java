/*
 * Loads one native template ad through NativeTempletAd and shows it as an overlay, inflated from
 * the patch layout and added to the activity's decor view. The constructor builds the loader and
 * starts a silent preload. showPatchAdOnNative and showPatchAd store a position and a tip mode,
 * compute the container margins, and then call loadNativeAd(true) on the UI thread. That call
 * shows a cached ad at once, or shows it later from onAdSuccess. The mLoading, mLoaded, mShowed
 * and mLoadedAndShow flags are shared by these calls and the listener callbacks. closeContainer
 * removes the overlay, destroys the ad view and starts the next preload.
 */
package com.ht.adsdk.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.ht.adsdk.R;
import com.ht.adsdk.config.HTOppoConfig;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.AdUnitIdConfig;
import com.ht.adsdk.core.constants.AdEnums;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.manager.IHTNativePatchManager;
import com.ht.adsdk.core.manager.callback.HTNativeCallback;
import com.ht.adsdk.core.manager.callback.HTNativePatchCallback;
import com.ht.adsdk.core.model.HTAdInfo;
import com.ht.adsdk.core.model.Position;
import com.ht.adsdk.core.stat.HTStat;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.core.utils.HTUIUtils;
import com.ht.adsdk.ya.Ads;

import java.util.List;

public class HTNativePatchManager implements IHTNativePatchManager {
    private final static String TAG = AppConst.TAG_PRE + HTNativePatchManager.class.getSimpleName();
    private Activity activity;

    private NativeTempletAd mNativeTempletAd;
    private INativeTempletAdListener iNativeTempletAdListener;
    /**
     * The single loaded ad view. onAdSuccess destroys the previous one before replacing it.
     * closeAd, closeContainer and destroy destroy it and set it to null, and showNativeAd does
     * nothing useful while it is null.
     */
    private INativeTempletAdView mINativeTempletAdView;

    private String mAdUnitId;
    private NativeAdSize nativeAdSize;

    /**
     * Set by onAdSuccess when the list is non-empty. Cleared by showNativeAd after every attempt,
     * so a cached ad is displayed at most once.
     */
    private boolean mLoaded = false;
    private boolean mShowed = false;
    /**
     * True from loadAd until onAdSuccess or onAdFailed answers, so overlapping requests are
     * refused.
     */
    private boolean mLoading = false;
    /**
     * Tells onAdSuccess whether to display the ad right away. loadNativeAd assigns it before its
     * mLoading check, so a show request made while a preload is in flight is honoured when that
     * load completes.
     */
    private boolean mLoadedAndShow = false;

    /**
     * Receives onAdShow and onAdClick for every ad, but onAdClose only in tip mode.
     */
    private HTNativeCallback mCallback;
    /**
     * Set only by showPatchAd and cleared by showPatchAdOnNative. It gets show, fail, close and
     * confirm events for that patch.
     */
    private HTNativePatchCallback mScheduleCallback;

    private LinearLayout mNativeContainer;
    private FrameLayout.LayoutParams containerParams;
    /**
     * Shorter screen side minus 32 dp on each side. For example, at 1080 px wide and density 3 the
     * margin is 96 px, so adWidth = 1080 - 192 = 888 px.
     */
    private int adWidth;

    private Position mPosition;
    /**
     * In tip mode the overlay shows the reward panel on a dim background, pauses the game, and
     * stays up until a button is pressed. Otherwise the ad fills the container and closes on ad
     * events.
     */
    private boolean mHasTip;

    public HTNativePatchManager(Activity activity, String mAdUnitId, HTNativeCallback mCallback) {
        this.activity = activity;
        this.mAdUnitId = mAdUnitId;
        this.mCallback = mCallback;
        initAdLoader();
    }

    private ViewGroup getDecorView(Activity context) {
        return (ViewGroup) context.getWindow().getDecorView();
    }

    @Override
    public void showPatchAdOnNative(Position position, boolean mHasTip) {
        // A null loader means initAdLoader returned early on an empty ad unit id. In that case
        // containerParams is also null, so this guard has to run before updateContainerParams.
        // While a patch is showing, its tip, position and callbacks stay until it closes.
        if (mNativeTempletAd == null || mShowed){
            return;
        }
        // Drops any callback left by an earlier showPatchAd, so it is not notified about this
        // patch.
        this.mScheduleCallback = null;
        this.mPosition = position;
        this.mHasTip = mHasTip;
        updateContainerParams(this.mPosition);
        // Posted to the UI thread because loading can reach showNativeAd directly, and that method
        // inflates and attaches views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNativeAd(true);
            }
        });
    }

    @Override
    public void showPatchAd(HTNativePatchCallback callback){
        if (mNativeTempletAd == null){
            return;
        }
        this.mScheduleCallback = callback;
        this.mHasTip = true;
        // Centre and centre with zero margins makes updateContainerParams leave every margin at 0
        // and set gravity to CENTER_VERTICAL | CENTER_HORIZONTAL.
        this.mPosition = new Position(
                AdUnitIdConfig.Pos.CENTER.name(),
                AdUnitIdConfig.Align.CENTER.name(),
                0,
                0);

        updateContainerParams(this.mPosition);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNativeAd(true);
            }
        });
    }

    @Override
    public void closePatchAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the show request before closing means an ad load still in flight is
                // kept as a cache instead of popping up after the user dismissed the patch.
                mLoadedAndShow = false;
                closeContainer();
            }
        });
    }

    @Override
    public void loadNativeAd (boolean mLoadedAndShow) {
        if (mNativeTempletAd == null){
            return;
        }
        this.mLoadedAndShow = mLoadedAndShow;
        if (mLoading || mShowed) {
            return;
        }

        if (mLoaded) {
            if (mLoadedAndShow) {
                showNativeAd();
            }
            return;
        }

        // Set before loadAd so a second call arriving before the listener answers returns early.
        mLoading = true;
        mNativeTempletAd.loadAd();
    }

    /**
     * Needs containerParams prepared by updateContainerParams and must run on the UI thread. If
     * there is no ad view, it clears mLoaded so the next loadNativeAd requests a fresh ad.
     */
    public void showNativeAd() {
        if (mShowed) {
            return;
        }

        if (mINativeTempletAdView == null) {
            mLoaded = false;
            return;
        }

        View adView = mINativeTempletAdView.getAdView();
        if (adView != null) {
            // 将广告View添加到容器中

           mNativeContainer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.com_ht_adsdk_layout_native_patch, null);

            LinearLayout patchLinearLayout = mNativeContainer.findViewById(R.id.patch_linear_layout);
            ImageView patchClose = mNativeContainer.findViewById(R.id.btn_rest_close);
            ImageView btnClaim = mNativeContainer.findViewById(R.id.btn_claim);
            TextView patchContent = mNativeContainer.findViewById(R.id.patch_content);
            TextView patchTitle = mNativeContainer.findViewById(R.id.patch_title);

            // closeContainer resumes the game in tip mode, detaches the overlay and starts a
            // preload before either callback is told about the close.
            patchClose.setOnClickListener(v -> {
                closeContainer();
                if (mHasTip){
                    mCallback.onAdClose();
                }
                if (mScheduleCallback != null){
                    mScheduleCallback.onAdClose();
                }
            });

            // Removes the overlay exactly like the close button, but reports onAdConfirm instead
            // of onAdClose to the schedule callback.
            btnClaim.setOnClickListener(v -> {
                closeContainer();
                if (mHasTip){
                    mCallback.onAdClose();
                }
                if (mScheduleCallback != null){
                    mScheduleCallback.onAdConfirm();
                }
            });

            // The layout's own texts stay unless these static values are non-null.
            if (Ads.patchTitle != null){
                patchTitle.setText(Ads.patchTitle);
            }
            if (Ads.patchContent != null){
                patchContent.setText(Ads.patchContent);
            }

            FrameLayout rewardContainer = mNativeContainer.findViewById(R.id.patch_reward);
            FrameLayout adContainer = mNativeContainer.findViewById(R.id.patch_ad_view);

            // The clickable root consumes taps so they do not reach the game underneath. An
            // orientation value of 1 stacks the reward panel under the ad with a 120 px top
            // margin. Any other value places it beside the ad with a 120 px left margin.
            if (mHasTip){
                patchLinearLayout.setClickable(true);
                rewardContainer.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rewardContainer.getLayoutParams();
                if (AdConfigHolder.gmUnitIdConfig.getOrientation().equals(1)){
                    layoutParams.setMargins(0, 120, 0, 0);
                    patchLinearLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    layoutParams.setMargins(120, 0, 0, 0);
                    patchLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
                patchLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
                rewardContainer.setLayoutParams(layoutParams);
            } else {
                // Without a tip, the reward panel is removed from layout and the ad container is
                // stretched to fill the overlay.
                rewardContainer.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // Only the width is fixed here. The height stays WRAP_CONTENT, and the margins and
            // gravity come from updateContainerParams.
            containerParams.width = adWidth;

            adContainer.addView(adView, containerParams);
            getDecorView(activity).setVisibility(View.VISIBLE);
            getDecorView(activity).addView(mNativeContainer);
            // render is called after the view is attached. Its outcome arrives through
            // onRenderSuccess or onRenderFailed.
            mINativeTempletAdView.render();
            // While mShowed is true, loadNativeAd and showNativeAd return early until
            // closeContainer resets it.
            mShowed = true;
            if (mHasTip) {
                try{
                    // Failures in gamePause are caught and logged, so the overlay stays up and
                    // mShowed stays set.
                    Ads.gamePause();
                } catch (Throwable e) {
                    HTLog.e(TAG, "gamePause error");
                }
            }
        }
        mLoaded = false;
    }

    /**
     * Position margins are halved and then converted from dp to px. For example, marginTop 40
     * becomes 20 dp, which is 60 px at density 3. For the centre positions, a negative value
     * pushes from the opposite edge instead. A zero value means no margin on that side.
     */
    public void updateContainerParams(Position position) {
        // containerParams is reused across calls, so margins from an earlier position must be
        // cleared first.
        containerParams.setMargins(0, 0, 0, 0);
        int v = Gravity.CENTER_VERTICAL;
        if (position.pos.equals(AdUnitIdConfig.Pos.TOP.name())) {
            v = Gravity.TOP;
            if (position.marginTop.intValue() > 0) {
                containerParams.topMargin = HTUIUtils.dip2px(activity, position.marginTop.floatValue() / 2);
            }
        } else if (position.pos.equals(AdUnitIdConfig.Pos.BOTTOM.name())) {
            v = Gravity.BOTTOM;
            if (position.marginTop.intValue() > 0) {
                containerParams.bottomMargin = HTUIUtils.dip2px(activity, position.marginTop.floatValue() / 2);
            }
        } else {
            if (position.marginTop.intValue() > 0) {
                containerParams.topMargin = HTUIUtils.dip2px(activity, position.marginTop.floatValue() / 2);
            } else if (position.marginTop.intValue() < 0) {
                // For example, marginTop -40 at density 3 gives bottomMargin = 20 dp = 60 px, with
                // gravity CENTER_VERTICAL.
                containerParams.bottomMargin = HTUIUtils.dip2px(activity, Math.abs(position.marginTop.floatValue()) / 2);
            }
        }

        int h = Gravity.CENTER_HORIZONTAL;
        if (position.align.equals(AdUnitIdConfig.Align.LEFT.name())) {
            h = Gravity.LEFT;
            if (position.marginLeft.intValue() > 0) {
                containerParams.leftMargin = HTUIUtils.dip2px(activity, position.marginLeft.floatValue() / 2);
            }
        } else if (position.align.equals(AdUnitIdConfig.Align.RIGHT.name())) {
            h = Gravity.RIGHT;
            if (position.marginLeft.intValue() > 0) {
                containerParams.rightMargin = HTUIUtils.dip2px(activity, position.marginLeft.floatValue() / 2);
            }
        } else {
            if (position.marginLeft.intValue() > 0) {
                containerParams.leftMargin = HTUIUtils.dip2px(activity, position.marginLeft.floatValue() / 2);
            } else if (position.marginLeft.intValue() < 0) {
                containerParams.rightMargin = HTUIUtils.dip2px(activity, Math.abs(position.marginLeft.floatValue()) / 2);
            }
        }

        // For example, pos TOP with align RIGHT gives Gravity.TOP | Gravity.RIGHT.
        containerParams.gravity = v | h;
    }

    private void initAdLoader() {
        // An empty id leaves mNativeTempletAd and containerParams null. loadNativeAd, showPatchAd
        // and showPatchAdOnNative then return without doing anything.
        if (TextUtils.isEmpty(mAdUnitId)) {
            return;
        }

        int margin = HTUIUtils.dip2px(activity, 16 * 2);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        adWidth = Math.min(dm.heightPixels, dm.widthPixels) - margin * 2;

        containerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        iNativeTempletAdListener = new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                HTLog.d(TAG, "onAdSuccess size=" + (list != null ? list.size() : "null"));
                // mLoading is cleared before the list is checked. An empty or null list leaves
                // mLoaded false, so the next loadNativeAd requests again.
                mLoading = false;
                if (list != null && list.size() > 0) {
                    mLoaded = true;
                    if (mINativeTempletAdView != null) {
                        //先销毁上次的广告
                        mINativeTempletAdView.destroy();
                    }
                    mINativeTempletAdView = list.get(0);
                    //开始渲染模板广告
                    if (mLoadedAndShow) {
                        showNativeAd();
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                // Frees the ad view. The overlay is removed only outside tip mode, then the
                // schedule callback is told that the patch failed.
                mLoading = false;
                HTLog.d(TAG, "onAdFailed:code=" + nativeAdError.code + ",msg=" + nativeAdError.msg);
                HTOppoConfig.tipsAdFailed(activity, nativeAdError.code, "模板信息流");
                closeAd();
                if (mScheduleCallback != null){
                    mScheduleCallback.onAdFail();
                }
                HTStat.getInstance().event(activity,"NATIVE_EXPRESS", "LoadFailed code="+ nativeAdError.code + ", msg="+nativeAdError.msg);
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
                HTLog.d(TAG, "onRenderSuccess");
            }

            @Override
            public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView iNativeTempletAdView) {
                HTStat.getInstance().event(activity,"NATIVE_EXPRESS", "onRenderFailed code="+ nativeAdError.code + ", msg="+nativeAdError.msg);
                HTLog.d(TAG, "onRenderFailed");
                closeAd();
                if (mScheduleCallback != null){
                    mScheduleCallback.onAdFail();
                }
            }

            @Override
            public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
                HTLog.d(TAG, "onAdClick");
                // In tip mode closeAd only destroys the ad view, so the overlay stays until a
                // button is pressed.
                closeAd();
                mCallback.onAdClick();
                HTStat.getInstance().adClick(activity, AdEnums.AdType.DRAW, mAdUnitId, null);
            }

            @Override
            public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
                HTLog.d(TAG, "onAdShow");
                mCallback.onAdShow();
                if (mScheduleCallback != null){
                    mScheduleCallback.onAdShow();
                }

                if (mINativeTempletAdView != null) {
                    // eCPM is read from the current view, so it is skipped when the view was
                    // already destroyed.
                    HTStat.getInstance().adShow(activity, AdEnums.AdType.DRAW, mAdUnitId, new HTAdInfo(Double.valueOf(mINativeTempletAdView.getECPM()), 0d, "", ""), (result) -> {

                    });
                }
            }

            @Override
            public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
                HTLog.d(TAG, "onAdClose");
                closeAd();
            }
        };

        nativeAdSize = new NativeAdSize.Builder().setWidthInDp(1080).setHeightInDp(1920).build();

        mNativeTempletAd = new NativeTempletAd(activity, mAdUnitId, nativeAdSize, iNativeTempletAdListener);
        // This preload does not display anything, so the first show request can use the cached ad.
        loadNativeAd(false);
    }

    @Override
    public void destroy() {
        // Releases the ad view and the loader, then clears activity. Methods that use the activity
        // rely on it being set.
        if (mINativeTempletAdView != null) {
            mINativeTempletAdView.destroy();
            mINativeTempletAdView = null;
        }
        if (mNativeTempletAd != null) {
            mNativeTempletAd.destroyAd();
        }
        activity = null;
    }

    public void tr() {
    }

    /**
     * Outside tip mode it also removes the overlay through closeContainer. In tip mode the overlay
     * stays on screen without its ad.
     */
    private void closeAd() {
        if (mINativeTempletAdView != null) {
            mINativeTempletAdView.destroy();
            mINativeTempletAdView = null;
        }

        if (!mHasTip) {
            closeContainer();
        }
    }

    /**
     * Does nothing unless a patch is showing. Order matters: resume the game, detach and empty the
     * container, destroy the view, reset mShowed, then preload. loadNativeAd would return early if
     * mShowed were still true.
     */
    private void closeContainer() {
        if (!mShowed) {
            return;
        }
        if (mHasTip) {
            try{
                Ads.gameResume();
            } catch (Throwable e) {
                HTLog.e(TAG, "gameResume");
            }
        }
        if (mNativeContainer != null && mNativeContainer.getParent() != null) {
            ((ViewGroup) mNativeContainer.getParent()).removeView(mNativeContainer);
        }

        if (mNativeContainer != null) {
            mNativeContainer.removeAllViews();
            mNativeContainer = null;
        }

        if (mINativeTempletAdView != null) {
            mINativeTempletAdView.destroy();
            mINativeTempletAdView = null;
        }
        mShowed = false;
        loadNativeAd(false);
    }

}
