/*
 * Places three draggable floating buttons over the activity using EasyFloat. They open the privacy
 * dialog, open the service dialog, and jump to the GameCenterSDK leisure subject. The buttons are
 * stacked in a column, and AdConfigHolder's privacy settings choose the column's edge and offsets.
 * The constructor shows them unless privacyHide is set. showMoreGames and showPrivacyPolicy offer
 * the same actions without the icons, posted to the UI thread.
 */
package com.ht.adsdk.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.core.R;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.AdUnitIdConfig;
import com.ht.adsdk.core.manager.IHTShilingManager;
import com.ht.adsdk.core.utils.DialogUtils;
import com.ht.adsdk.core.utils.HTUIUtils;
import com.ht.adsdk.core.view.HTPrivacyDialog;
import com.ht.adsdk.core.view.HTServiceDialog;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.nearme.game.sdk.GameCenterSDK;

public class HTShilingManager implements IHTShilingManager {
    /**
     * Host activity for the floats and parent for the dialogs. destroy sets it to null.
     */
    private Activity mActivity;
    private boolean isInit = false;

    public HTShilingManager(Activity activity) {
        this.mActivity = activity;
        if (!AdConfigHolder.privacyHide) {
            showShilingIcon();
        }
    }

    @Override
    public void showShilingIcon() {
        // Each branch computes three vertical offsets 25 dp apart in dp and converts them to px.
        // For example, TOP with margin 10 gives 40, 65 and 90 dp, which is 80, 130 and 180 px at
        // density 2.
        float margin = AdConfigHolder.privacyMargin.floatValue();
        int top = 0;
        int center = 0;
        int bottom = 0;
        int gravity = Gravity.LEFT;
        if (AdUnitIdConfig.Pos.TOP.name().equals(AdConfigHolder.privacyPos)) {
            top = HTUIUtils.dip2px(this.mActivity, 30 + margin);
            center = HTUIUtils.dip2px(this.mActivity, 55 + margin);
            bottom = HTUIUtils.dip2px(this.mActivity, 80 + margin);

            if (AdUnitIdConfig.Align.RIGHT.name().equals(AdConfigHolder.privacyAlign)) {
                gravity = Gravity.TOP | Gravity.RIGHT;
            } else {
                gravity = Gravity.TOP | Gravity.LEFT;
            }
        } else if (AdUnitIdConfig.Pos.CENTER.name().equals(AdConfigHolder.privacyPos)) {
            // Centred column: the middle button sits at the margin itself, and the others are 25
            // dp before and after it.
            top = HTUIUtils.dip2px(this.mActivity, margin - 25);
            center = HTUIUtils.dip2px(this.mActivity, margin);
            bottom = HTUIUtils.dip2px(this.mActivity, margin + 25);

            if (AdUnitIdConfig.Align.RIGHT.name().equals(AdConfigHolder.privacyAlign)) {
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            } else {
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            }
        } else {
            // Any other pos value, including null, takes this bottom branch. The margin applies to
            // the last button. For example, margin 0 gives -50, -25 and 0 dp.
            top = HTUIUtils.dip2px(this.mActivity, margin - 50);
            center = HTUIUtils.dip2px(this.mActivity, margin - 25);
            bottom = HTUIUtils.dip2px(this.mActivity, margin);

            if (AdUnitIdConfig.Align.RIGHT.name().equals(AdConfigHolder.privacyAlign)) {
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
            } else {
                gravity = Gravity.BOTTOM | Gravity.LEFT;
            }
        }

        // Each float has its own tag so EasyFloat can tell the three apart. All three share the
        // gravity and x offset 0 and differ only in their y offset.
        EasyFloat.with(this.mActivity)
                .setLayout(R.layout.com_ht_adsdk_layout_privacy, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        view.findViewById(R.id.com_ht_adsdk_btn_introduce).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The agree callback does nothing, so tapping the button only
                                // displays the dialog.
                                HTPrivacyDialog.show(mActivity, new DialogUtils.PrivacyAgreeCallback() {
                                    @Override
                                    public void agreePrivacy() {
                                    }
                                }, true);
                            }
                        });
                    }
                })
                .setDragEnable(true)
                .setTag("shiling")
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setGravity(gravity, 0, top)
                .show();

        EasyFloat.with(this.mActivity)
                .setLayout(R.layout.com_ht_adsdk_layout_service, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        view.findViewById(R.id.com_ht_adsdk_btn_introduce).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HTServiceDialog.show(mActivity);
                            }
                        });
                    }
                })
                .setDragEnable(true)
                .setTag("kefu")
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setGravity(gravity, 0, center)
                .show();

        EasyFloat.with(this.mActivity)
                .setLayout(R.layout.com_ht_adsdk_layout_more_game, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        view.findViewById(R.id.com_ht_adsdk_btn_introduce).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The jump happens only after the login flag is set. Any exception
                                // is swallowed, so a tap never crashes the game.
                                if (AdManager.isOppoSDKLogin){
                                    try {
                                        GameCenterSDK.getInstance().jumpLeisureSubject();
                                    } catch (Exception ignore) {

                                    }
                                }
                            }
                        });
                    }
                })
                .setDragEnable(true)
                .setTag("gengduo")
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setGravity(gravity, 0, bottom)
                .show();
    }

    @Override
    public void showMoreGames() {
        // Posted to the UI thread so the action can be requested from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AdManager.isOppoSDKLogin){
                        GameCenterSDK.getInstance().jumpLeisureSubject();
                    }
                }catch (Exception ignore){

                }
            }
        });
    }

    @Override
    public void showPrivacyPolicy() {
        // Shows the same privacy dialog as the floating button, with the same empty agree
        // callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HTPrivacyDialog.show(mActivity, new DialogUtils.PrivacyAgreeCallback() {
                    @Override
                    public void agreePrivacy() {
                    }
                }, true);
            }
        });
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    @Override
    public void destroy() {
        mActivity = null;
    }
}
