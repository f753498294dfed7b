/*
 * Entry splash that waits for privacy agreement, then updates remote config, initialises the ad
 * SDK with a ten-second retry, optionally unpacks bundled data, and finally loads the splash ad
 * from the base class. onCreate or agreePrivacy starts checkRemoteConfigAndLoadSplashAd. The SDK
 * success handler then chooses between loading the ad, requesting permission and unpacking;
 * onRequestPermissionsResult and the unpack callbacks continue from there. Worker-thread results
 * reach the UI only as messages to mHandler, which handleMsg processes on the main looper.
 * AdConfigHolder.unzipDataType picks the branch, and zero means no unpacking at all.
 */
package com.ht.adsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.msp.mobad.api.listener.IInitListener;
import com.ht.adsdk.boot.AdManager;
import com.ht.adsdk.core.R;
import com.ht.adsdk.core.api.HTApiClient;
import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.constants.AppConst;
import com.ht.adsdk.core.constants.MsgConst;
import com.ht.adsdk.core.utils.DialogUtils;
import com.ht.adsdk.core.utils.FileUtils;
import com.ht.adsdk.core.utils.HTLog;
import com.ht.adsdk.core.utils.SPUtils;
import com.ht.adsdk.core.view.HTAgeReminderDialog;
import com.ht.adsdk.core.view.HTPrivacyDialog;

import java.util.Objects;

public class HTMainActivity extends AbstractSplashActivity implements DialogUtils.PrivacyAgreeCallback {
    private static final String TAG = AppConst.TAG_PRE + "HTMainActivity";

    /**
     * Stored count of permission results ever received; it is used to show the explanation dialog
     * only for the first denial.
     */
    private static final String KEY_REQ_PERMIT_TIMES = "KEY_REQ_PERMIT_TIMES";
    private static final String KEY_PRIVACY = "KEY_PRIVACY";
    private static final String KEY_UNZIP_DATA = "KEY_UNZIP_DATA";
    private static final int PERMISSIONS_REQUEST_CODE = 100;

    // Handler message codes
    private static final int MSG_SUCCEED = 11;
    private static final int MSG_START = 12;
    private static final int MSG_ERROR = 13;
    private static final int MSG_REQUEST_PERMISSIONS = 20;
    private static final int MSG_UNZIP = 21;

    /**
     * Created in initLayout on the main looper, so it exists before any path sends it messages.
     */
    private Handler mHandler;
    private ViewGroup mProgressBarContainer;
    private ImageView imageAge;
    /**
     * Copied from AdConfigHolder.reviewing once the ad SDK init succeeds; while true, storage
     * permission is neither requested nor asked for again.
     */
    private boolean reviewing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance that is not the root of its task closes right away and leaves the running
        // task as it is.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.com_ht_adsdk_activity_splash);

        initLayout();

        HTApiClient.getInstance().init();

        // Until privacy is agreed, only the city update (with false) runs and the dialog is shown;
        // the rest of startup waits for agreePrivacy.
        if (!SPUtils.isAgreePrivacy(getApplicationContext())) {
            AdConfigHolder.updateCity(getApplicationContext(), false);
            HTPrivacyDialog.show(this, this, false);
        } else {
            AdConfigHolder.updateCity(getApplicationContext(), true);
            checkRemoteConfigAndLoadSplashAd(false);
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        mHandler = new Handler(Looper.getMainLooper(), this::handleMsg);
        mProgressBarContainer = findViewById(R.id.com_ht_adsdk_splash_progressbar_container);

        imageAge = findViewById(R.id.privacy_sltx);

        TextView bottomText = findViewById(R.id.splash_rz);
        String bt = "健康游戏忠告" + "\n抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当" + "\n适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。" + "\n著作权人:" + AdConfigHolder.copyrightCompany + " 登记号:" + AdConfigHolder.copyrightCode;
        bottomText.setText(bt);
        imageAge.setOnClickListener((v) -> {
            HTAgeReminderDialog.show(this);
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The counter grows on every result, whatever the request code, before the code is
        // checked.
        long cnt = SPUtils.getLong(getApplicationContext(), KEY_REQ_PERMIT_TIMES, 0) + 1;
        SPUtils.putLong(getApplicationContext(), KEY_REQ_PERMIT_TIMES, cnt);

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (AdConfigHolder.unzipDataType.intValue() == 0) {
                loadSplashAd();
            } else {
                // For types 1 and 4, a first denial (cnt is 1) outside review opens the
                // explanation dialog and stops here. Example: a first denial gives cnt 1 and the
                // dialog; denying again gives cnt 2, and unpacking starts anyway. Other non-zero
                // types unpack without looking at the result.
                if (AdConfigHolder.unzipDataType.intValue() == 1 || AdConfigHolder.unzipDataType.intValue() == 4) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (Objects.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] != PackageManager.PERMISSION_GRANTED
                                && !reviewing && cnt <= 1) {
                            showCheckPermissionsDialog(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            return;
                        }
                    }
                }
                mHandler.sendEmptyMessage(MSG_UNZIP);
            }
        }
    }

    @Override
    public void agreePrivacy() {
        // Passes true so the first-open path in initOppo skips the permission request.
        SPUtils.putBoolean(getApplicationContext(), KEY_PRIVACY, true);
        checkRemoteConfigAndLoadSplashAd(true);
    }

    private void checkRemoteConfigAndLoadSplashAd(boolean isFirstOpen) {
        imageAge.setVisibility(View.VISIBLE);
        // Runs before the remote config update in initOppo and receives the same first-open flag.
        AdManager.getInstance().init(getApplicationContext(), isFirstOpen);
        initOppo(isFirstOpen);
    }

    private void initOppo(boolean isFirstOpen) {
        HTLog.d(TAG, "oppo initOppo");
        // The ad SDK init runs inside the completion callback of the remote config update, and
        // onSuccess then reads reviewing and unzipDataType from AdConfigHolder.
        AdConfigHolder.updateRemoteConfigAsync(getApplicationContext(), () -> {
            AdManager.getInstance().initOppo(getApplicationContext(), new IInitListener() {
                @Override
                public void onSuccess() {
                    HTLog.d(TAG, "oppo ad init success.");
                    reviewing = AdConfigHolder.reviewing;
                    if (isFirstOpen) {
                        // On first open, storage permission is not requested here. A non-zero type
                        // goes straight to unpacking, and loadSplashAd waits for MSG_SUCCEED.
                        if (AdConfigHolder.unzipDataType.intValue() != 0) {
                            mHandler.sendEmptyMessage(MSG_UNZIP);
                            return;
                        }
                    } else {
                        // Later opens unpack only if data is not marked as unpacked. Outside
                        // review, storage permission is asked for first. A false return (already
                        // granted, or below API 23) means no result callback will come, so
                        // unpacking starts here.
                        if (AdConfigHolder.unzipDataType.intValue() != 0 && !SPUtils.isUnzipData(getApplicationContext())) {
                            if (!reviewing) {
                                if (!checkAndRequestPermissions(HTMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                                    mHandler.sendEmptyMessage(MSG_UNZIP);
                                }
                            } else {
                                mHandler.sendEmptyMessage(MSG_UNZIP);
                            }
                            return;
                        }
                    }
                    // Reached for type zero on any open, or on a later open once the data is
                    // marked as unpacked.
                    loadSplashAd();
                }

                @Override
                public void onFailed(String s) {
                    HTLog.d(TAG, "oppo ad init fail=" + s);
                    // 10秒重试一次, until the activity is left
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // The retry keeps the same first-open flag and also runs the remote config
                        // update again.
                        if (!isFinishing() && !isDestroyed()) initOppo(isFirstOpen);
                    }, 10 * 1000);
                }
            });
        });
    }

    private void unzipData() {
        // The progress bar stays visible until MSG_SUCCEED hides it.
        mProgressBarContainer.setVisibility(View.VISIBLE);
        // Extraction runs on a new thread, and its callbacks only post messages, so every view
        // change happens in handleMsg on the main looper.
        new Thread(() -> FileUtils.unzipData(this, AdConfigHolder.unzipDataType, new FileUtils.ExtractCallback() {
            @Override
            public void onStart() {
                mHandler.sendEmptyMessage(MSG_START);
            }

            @Override
            public void onError(String msg) {
                HTLog.e("unzipData fail, msg=" + msg);
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onSucceed() {
                mHandler.sendEmptyMessage(MSG_SUCCEED);
            }
        })).start();
    }

    private boolean handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_START:
                break;
            // Failure shows only a toast; the progress bar stays visible and loadSplashAd is not
            // called on this path.
            case MSG_ERROR:
                //解压失败
                Toast.makeText(this, "初始化失败，请重新打开游戏", Toast.LENGTH_SHORT).show();
                break;
            case MSG_SUCCEED:
                // 解压完成
                mProgressBarContainer.setVisibility(View.GONE);
                // Records that unpacking finished, starts another remote config update with an
                // empty callback, and loads the ad.
                SPUtils.putBoolean(getApplicationContext(), KEY_UNZIP_DATA, true);
                AdConfigHolder.updateRemoteConfigAsync(getApplicationContext(), () -> {});
                loadSplashAd();
                break;
            case MSG_UNZIP:
                unzipData();
                break;
            case MsgConst.MSG_SHOW_STORAGE_PERMISSION_DIALOG:
                showStoragePermissionDialog(this);
                break;
        }
        // Every message is reported as handled, including codes that have no case here.
        return true;
    }

    /**
     * Explanation shown after a first storage denial. It cannot be cancelled, so the user either
     * finishes the activity or starts a new request, whose result comes back through
     * onRequestPermissionsResult.
     */
    public void showCheckPermissionsDialog(Activity context, String[] permissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView message = new TextView(context);
        message.setText("很抱歉，您需要同意权限申请才能进入应用哦～");
        message.setTextColor(context.getResources().getColor(R.color.com_ht_adsdk_black));
        message.setPadding(40, 10, 40, 30);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setTextSize(16);

        TextView title = new TextView(context);
        title.setText("温馨提示");
        title.setPadding(10, 30, 10, 10);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(22);
        title.setTextColor(context.getResources().getColor(R.color.com_ht_adsdk_black));

        builder.setCustomTitle(title)
                .setView(message);
        builder.setNegativeButton("拒绝", (dialog, which) -> {
            context.finish();
        });
        builder.setPositiveButton("同意", (dialog, which) -> {
            checkAndRequestPermissions(context, permissions);
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Dialog buttons exist only once the dialog is shown, so the colour is set after show().
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTextColor(context.getResources().getColor(R.color.com_ht_adsdk_blue));
    }

    /**
     * Opened by the MsgConst.MSG_SHOW_STORAGE_PERMISSION_DIALOG message. Cancelling is disabled,
     * so its single button is the only way out, and it calls checkAndRequestPermissions for
     * storage.
     */
    public void showStoragePermissionDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView message = new TextView(context);
        message.setText("需要申请读写外置存储器权限用于保存游戏进度");
        message.setTextColor(context.getResources().getColor(R.color.com_ht_adsdk_black));
        message.setPadding(40, 10, 40, 30);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setTextSize(16);

        TextView title = new TextView(context);
        title.setText("温馨提示");
        title.setPadding(10, 30, 10, 10);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(22);
        title.setTextColor(context.getResources().getColor(R.color.com_ht_adsdk_black));

        builder.setCustomTitle(title)
                .setView(message);
        builder.setPositiveButton("好的", (dialog, which) -> {
            checkAndRequestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTextColor(context.getResources().getColor(R.color.com_ht_adsdk_blue));

    }

    /**
     * Returns true only when a request was actually started, on API 23 or later with some
     * permission missing. The caller must then wait for onRequestPermissionsResult with code 100;
     * on false, the caller goes on by itself.
     */
    private boolean checkAndRequestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissionsGranted(activity, permissions)) {
                mHandler.sendEmptyMessage(MSG_REQUEST_PERMISSIONS);
                activity.requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
                return true;
            }
        }
        return false;
    }

    private boolean hasPermissionsGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below API 23 a permission counts as granted; a null context counts as not granted.
     */
    private boolean isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context == null || ((context.checkSelfPermission(permission)) != PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }
}
