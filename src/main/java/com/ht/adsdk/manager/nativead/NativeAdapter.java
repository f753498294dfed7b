/*
 * Turns one native ad's data into a view chosen by the ad's creative type code, filling in title,
 * description, button text and images and wiring a close button. Each layout is inflated once into
 * a static field and then reused. Every call rewrites the texts, images, close handler and
 * close-button position of that one shared view, so two ads of the same creative type cannot be
 * shown at once. Closing hides the view and notifies the caller's ICloseListener, and
 * createViewByData makes it visible again. exit detaches and drops every cached view, so the next
 * call inflates fresh ones.
 */
package com.ht.adsdk.manager.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.ht.adsdk.R;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.utils.HTLog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NativeAdapter {
    private static final String TAG = AppConst.TAG_PRE + "NativeAdapter";

    //系列黑白(Noise)：512*512
    private static ViewGroup sIconViewGroup;
    //文本+图片(Content)：320*210
    private static ViewGroup sIcon320X210ViewGroup;
    //文本+多图片(Montage)：多图组
    private static ViewGroup sIconGroupViewGroup;
    //文本+图片(Splash)：640*320
    private static ViewGroup sIcon640X320ViewGroup;
    //视频(Frame)：视频
    private static ViewGroup sVideoViewGroup;
    /**
     * Cache for creative type 15. Like the fields above, it holds one inflated layout from first
     * use until exit.
     */
    private static ViewGroup sVerticalViewGroup;

    /**
     * Dispatches on the creative type and returns the filled shared view, or null for any type the
     * switch does not list, which the caller must handle. group is only passed to inflate with
     * attachToRoot false, so this method never adds the view to it.
     */
    public static ViewGroup createViewByData(Context context, ViewGroup group,
                                             INativeAdvanceData mMaterialData,
                                             ICloseListener closeListener, boolean isTop) {

        // Inflating from the application context means the statically cached views reference it
        // rather than the context passed in, which may be an activity.
        final Context appContext = context.getApplicationContext();
        int creativeType = mMaterialData.getCreativeType();

        HTLog.d(TAG,"类型："+creativeType);
        ViewGroup adView = null;
        LayoutInflater inflater = LayoutInflater.from(appContext);
        // Type 3 maps to the icon layout, 7 to single image, 8 to the three-image group, 6 to
        // large image, 13 and 16 to video, and 15 to vertical. For example, type 16 reaches
        // createNativeVideoView, while type 4 falls to default and returns null.
        switch (creativeType) {
            //系列黑白(Noise)：512*512
            case 3:
                adView = createIconView(inflater, mMaterialData, group, closeListener, isTop);
                break;

            //文本+图片(Content)：320*210
            case 7:
                adView = createIcon320X210View(inflater, mMaterialData, group, closeListener, isTop);
                break;

            //文本+多图片(Montage)：多图组
            case 8:
                adView = createIconGroup320X210View(inflater, mMaterialData, group, closeListener, isTop);
                break;

            //文本+图片(Splash)：640*320
            case 6:
                adView = createIcon640X320View(inflater, mMaterialData, group, closeListener, isTop);
                break;

            //视频(Frame)：视频
            case 13:
            case 16:
                adView = createNativeVideoView(inflater, mMaterialData, group, closeListener, isTop);
                break;

            case 15:
                adView = createVerticalView(inflater, mMaterialData, group, closeListener, isTop);
                break;
            default:
                break;

        }
        // Needed because a cached view may still be GONE from an earlier close.
        if (adView != null) adView.setVisibility(View.VISIBLE);
        return adView;
    }


    /**
     * Fills the vertical-image layout from the first image file, title, description and button
     * text, with null texts shown as empty strings.
     */
    private static ViewGroup createVerticalView(LayoutInflater inflater, final INativeAdvanceData mMaterialData,ViewGroup group,
                                                ICloseListener closeListener, boolean isTop) {

        // Lazy inflation: the first call inflates, and later calls reuse the same view until exit
        // clears the field.
        if (sVerticalViewGroup == null) {
            sVerticalViewGroup = (ViewGroup) inflater.inflate(R.layout.com_ht_adsdk_layout_advance_img_vertical_item, group, false);
        }


        HTLog.d(TAG, "MobListener=>createVerticalView " + sVerticalViewGroup);

        // Only the first image file is used. With no image files the ImageView is not touched, so
        // a reused view keeps the image it was last given.
        if (mMaterialData.getImgFiles() != null && mMaterialData.getImgFiles().size() > 0) {
            INativeAdFile iNativeAdFile = mMaterialData.getImgFiles().get(0);
            NativeAdapter.showImage(iNativeAdFile.getUrl(), sVerticalViewGroup.findViewById(R.id.img_iv));
        }
        ((TextView) sVerticalViewGroup.findViewById(R.id.title_tv)).setText(mMaterialData.getTitle() != null ? mMaterialData.getTitle() : "");
        ((TextView) sVerticalViewGroup.findViewById(R.id.desc_tv)).setText(mMaterialData.getDesc() != null ? mMaterialData.getDesc() : "");


        ImageView closeIV = sVerticalViewGroup.findViewById(R.id.close_iv);
        // A new handler replaces the previous one on every call, so it always calls the
        // closeListener of the most recent call.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the shared view. The next create call reuses it and makes it
                // visible again.
                sVerticalViewGroup.setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        // Assumes the close button's parent is a RelativeLayout, otherwise the cast throws. On
        // reuse the other edge's rule is removed, so the button keeps one alignment.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeIV.getLayoutParams();
        if (isTop) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.topMargin = 2;
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.bottomMargin = 2;
        }
        closeIV.setLayoutParams(lp);


        ((Button) sVerticalViewGroup.findViewById(R.id.click_bn)).setText(mMaterialData.getClickBnText() != null ? mMaterialData.getClickBnText() : "");

        return sVerticalViewGroup;
    }

    /**
     * Unlike the other builders it sets no image and reads no media file from the ad data, only
     * texts, close handling and button text. click_bn is cast to TextView here, so the video
     * layout's button may be any TextView.
     */
    private static ViewGroup createNativeVideoView(LayoutInflater inflater, final INativeAdvanceData mMaterialData, ViewGroup group,

                                                   ICloseListener closeListener, boolean isTop) {
        if (sVideoViewGroup == null) {
            sVideoViewGroup = (ViewGroup) inflater.inflate(R.layout.com_ht_adsdk_layout_advance_text_video_item, group, false);
        }
        HTLog.d(TAG,"MobListener=>createNativeVideoView" + sVideoViewGroup);
        ((TextView) sVideoViewGroup.findViewById(R.id.title_tv)).setText(mMaterialData.getTitle() != null ? mMaterialData.getTitle() : "");
        ((TextView) sVideoViewGroup.findViewById(R.id.desc_tv)).setText(mMaterialData.getDesc() != null ? mMaterialData.getDesc() : "");


        ImageView closeIV = sVideoViewGroup.findViewById(R.id.close_iv);
        // Besides hiding the view, this handler calls release on the ad data it captured. Because
        // the handler is replaced on every call, that is the data of the most recent call for this
        // view.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sVideoViewGroup.setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClose();
                }
                if (mMaterialData != null) {
                    mMaterialData.release();
                }
            }
        });

        // Close-button placement works as in createVerticalView. For example, isTop true removes
        // ALIGN_PARENT_BOTTOM, adds ALIGN_PARENT_TOP and sets a 2-pixel top margin, while false
        // mirrors this at the bottom.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeIV.getLayoutParams();
        if (isTop) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.topMargin = 2;
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.bottomMargin = 2;
        }
        // setLayoutParams reapplies the changed rules, so the button is laid out again even though
        // the same params object was edited in place.
        closeIV.setLayoutParams(lp);


        ((TextView) sVideoViewGroup.findViewById(R.id.click_bn)).setText(mMaterialData.getClickBnText() != null ? mMaterialData.getClickBnText() : "");

        return sVideoViewGroup;
    }


    /**
     * Fills the three-image layout with title, description and button text. Images are drawn only
     * when exactly three image files are present.
     */
    private static ViewGroup createIconGroup320X210View(LayoutInflater inflater, final INativeAdvanceData mMaterialData, ViewGroup group,
                                                 ICloseListener closeListener,boolean isTop) {
        if (sIconGroupViewGroup == null) {
            sIconGroupViewGroup = (ViewGroup) inflater.inflate(R.layout.com_ht_adsdk_text_img_320_210_item, group, false);
        }
        HTLog.d(TAG,"MobListener=>createIconGroup320X210View " + sIconGroupViewGroup);

        // 多图：仅在恰好有 3 张广告图时显示

        if (mMaterialData.getImgFiles() != null && mMaterialData.getImgFiles().size() == 3) {
            INativeAdFile iNativeAdFile0 = mMaterialData.getImgFiles().get(0);
            NativeAdapter.showImage(iNativeAdFile0.getUrl(), sIconGroupViewGroup.findViewById(R.id.img_1_iv));
            INativeAdFile iNativeAdFile1 = mMaterialData.getImgFiles().get(1);
            NativeAdapter.showImage(iNativeAdFile1.getUrl(), sIconGroupViewGroup.findViewById(R.id.img_2_iv));
            INativeAdFile iNativeAdFile2 = mMaterialData.getImgFiles().get(2);
            NativeAdapter.showImage(iNativeAdFile2.getUrl(), sIconGroupViewGroup.findViewById(R.id.img_3_iv));
        } else {
            ((ImageView) sIconGroupViewGroup.findViewById(R.id.img_1_iv)).setImageDrawable(null);
            ((ImageView) sIconGroupViewGroup.findViewById(R.id.img_2_iv)).setImageDrawable(null);
            ((ImageView) sIconGroupViewGroup.findViewById(R.id.img_3_iv)).setImageDrawable(null);
        }

        ((TextView) sIconGroupViewGroup.findViewById(R.id.title_tv)).setText(mMaterialData.getTitle() != null ? mMaterialData.getTitle() : "");
        ((TextView) sIconGroupViewGroup.findViewById(R.id.desc_tv)).setText(mMaterialData.getDesc() != null ? mMaterialData.getDesc() : "");

        ImageView closeIV = sIconGroupViewGroup.findViewById(R.id.close_iv);
        // Hides the shared three-image view and then notifies the listener from the latest call.
        // The view stays GONE until the next createViewByData for type 8.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sIconGroupViewGroup.setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });


        // Only the rule for one edge is removed before the other is added, so after switching
        // sides the margin from the earlier side remains set but has no rule using it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeIV.getLayoutParams();
        if (isTop) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.topMargin = 2;
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.bottomMargin = 2;
        }
        closeIV.setLayoutParams(lp);


        ((TextView) sIconGroupViewGroup.findViewById(R.id.click_bn)).setText(mMaterialData.getClickBnText() != null ? mMaterialData.getClickBnText() : "");

        return sIconGroupViewGroup;
    }


    /**
     * Fills the single-image text layout from the first image file, title, description and button
     * text, with the same caching and close handling as the other builders.
     */
    private static ViewGroup createIcon320X210View(LayoutInflater inflater, final INativeAdvanceData mMaterialData,ViewGroup group,
                                                   ICloseListener closeListener,boolean isTop) {

        if (sIcon320X210ViewGroup == null) {
            sIcon320X210ViewGroup = (ViewGroup) inflater.inflate(R.layout.com_ht_adsdk_layout_advance_text_img_320_210_item, group, false);
        }


        HTLog.d(TAG, "MobListener=>createIcon320X210View " + sIcon320X210ViewGroup);

        // With no image files the ImageView is left as it was, so a reused view can still show the
        // image from the previous ad.
        if (mMaterialData.getImgFiles() != null && mMaterialData.getImgFiles().size() > 0) {
            INativeAdFile iNativeAdFile = mMaterialData.getImgFiles().get(0);
            NativeAdapter.showImage(iNativeAdFile.getUrl(), sIcon320X210ViewGroup.findViewById(R.id.img_iv));
        }
        ((TextView) sIcon320X210ViewGroup.findViewById(R.id.title_tv)).setText(mMaterialData.getTitle() != null ? mMaterialData.getTitle() : "");

        ((TextView) sIcon320X210ViewGroup.findViewById(R.id.desc_tv)).setText(mMaterialData.getDesc() != null ? mMaterialData.getDesc() : "");


        ImageView closeIV = sIcon320X210ViewGroup.findViewById(R.id.close_iv);
        // Hides this shared view and then notifies the caller's listener, if any.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sIcon320X210ViewGroup.setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeIV.getLayoutParams();
        if (isTop) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.topMargin = 2;
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.bottomMargin = 2;
        }
        closeIV.setLayoutParams(lp);


        ((Button) sIcon320X210ViewGroup.findViewById(R.id.click_bn)).setText(mMaterialData.getClickBnText() != null ? mMaterialData.getClickBnText() : "");

        return sIcon320X210ViewGroup;
    }

    /**
     * Fills the large single-image layout from the first image file, title, description and button
     * text; the steps match createIcon320X210View apart from the layout used.
     */
    private static ViewGroup createIcon640X320View(LayoutInflater inflater, final INativeAdvanceData mMaterialData, ViewGroup group,
                                                   ICloseListener closeListener, boolean isTop) {
        if (sIcon640X320ViewGroup == null) {
            sIcon640X320ViewGroup = (ViewGroup) inflater.inflate(R.layout.com_ht_adsdk_layout_advance_text_img_640_320_item, group, false);
        }

        HTLog.d(TAG, "MobListener=>createIcon640X320View " + sIcon640X320ViewGroup);


        // With an empty or null list the image view keeps whatever it showed before.
        if (mMaterialData.getImgFiles() != null && mMaterialData.getImgFiles().size() > 0) {
            INativeAdFile iNativeAdFile = mMaterialData.getImgFiles().get(0);
            NativeAdapter.showImage(iNativeAdFile.getUrl(), sIcon640X320ViewGroup.findViewById(R.id.img_iv));
        }
        ((TextView) sIcon640X320ViewGroup.findViewById(R.id.title_tv)).setText(mMaterialData.getTitle() != null ? mMaterialData.getTitle() : "");

        ((TextView) sIcon640X320ViewGroup.findViewById(R.id.desc_tv)).setText(mMaterialData.getDesc() != null ? mMaterialData.getDesc() : "");


        ImageView closeIV = sIcon640X320ViewGroup.findViewById(R.id.close_iv);
        // Hides the cached view; it only becomes visible again through createViewByData.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sIcon640X320ViewGroup.setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeIV.getLayoutParams();
        if (isTop) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.topMargin = 2;
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.bottomMargin = 2;
        }
        closeIV.setLayoutParams(lp);


        ((Button) sIcon640X320ViewGroup.findViewById(R.id.click_bn)).setText(mMaterialData.getClickBnText() != null ? mMaterialData.getClickBnText() : "");

        return sIcon640X320ViewGroup;
    }

    /**
     * Reads the icon file list rather than the image files and puts the first icon into icon_iv.
     * Texts are set after the close button here, which changes nothing, since each setter touches
     * a different view.
     */
    private static ViewGroup createIconView(LayoutInflater inflater, final INativeAdvanceData mMaterialData, ViewGroup group,
                                            ICloseListener closeListener,boolean isTop) {

        if (sIconViewGroup == null) {
            sIconViewGroup = (ViewGroup) inflater.inflate(R.layout.com_ht_adsdk_layout_advance_text_icon_512_512_item, group, false);
        }

        HTLog.d(TAG,"MobListener=>createIconView " + sIconViewGroup);

        // Without icon files the icon view keeps its previous image.
        if (mMaterialData.getIconFiles() != null && mMaterialData.getIconFiles().size() > 0) {
            INativeAdFile iNativeAdFile = mMaterialData.getIconFiles().get(0);
            NativeAdapter.showImage(iNativeAdFile.getUrl(), sIconViewGroup.findViewById(R.id.icon_iv));
        }


        ImageView closeIV = sIconViewGroup.findViewById(R.id.close_iv);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sIconViewGroup.setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeIV.getLayoutParams();
        if (isTop) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.topMargin = 2;
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.bottomMargin = 2;
        }
        closeIV.setLayoutParams(lp);


        ((TextView) sIconViewGroup.findViewById(R.id.title_tv)).setText(mMaterialData.getTitle() != null ? mMaterialData.getTitle() : "");

        ((TextView) sIconViewGroup.findViewById(R.id.desc_tv)).setText(mMaterialData.getDesc() != null ? mMaterialData.getDesc() : "");

        ((Button) sIconViewGroup.findViewById(R.id.click_bn)).setText(mMaterialData.getClickBnText() != null ? mMaterialData.getClickBnText() : "");

        return sIconViewGroup;
    }

    /**
     * Asks the Universal Image Loader singleton to load the URL into the view asynchronously. The
     * loader must have been initialized with a configuration before the first call.
     */
    private static void showImage(String url, ImageView imageView){
        ImageLoader.getInstance().displayImage(url,imageView);
    }

    /**
     * Empties and detaches each cached view, then nulls the fields. The nulling matters: clearView
     * removes the children, so a reused group would have no close_iv or title_tv, and the
     * builders' lookups would return null; with null fields the next call inflates anew.
     */
    public static void exit() {

        clearView(sIcon320X210ViewGroup);
        clearView(sIcon640X320ViewGroup);
        clearView(sIconGroupViewGroup);
        clearView(sIconViewGroup);
        clearView(sVideoViewGroup);
        clearView(sVerticalViewGroup);

        sIcon320X210ViewGroup = null;
        sIcon640X320ViewGroup = null;
        sIconGroupViewGroup = null;
        sIconViewGroup = null;
        sVideoViewGroup = null;
        sVerticalViewGroup = null;

    }

    /**
     * Removes all children of vg, then removes vg itself from its parent when that parent is a
     * ViewGroup; a null vg is ignored.
     */
    public static void clearView(ViewGroup vg){
        if(vg==null){
            return;
        }
        vg.removeAllViews();

        ViewParent vp = vg.getParent();
        if(vp instanceof ViewGroup){
            ViewGroup p= (ViewGroup) vp;
            p.removeView(vg);
        }
    }

    /**
     * Called from a close button's click after the ad view has been hidden, and for video ads
     * before the ad data is released.
     */
    public interface ICloseListener {
        void onClose();
    }
}
