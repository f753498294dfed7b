/*
 * Holds the SDK's fixed values: asset archive names, a permission request code, timing limits
 * (mostly milliseconds written as products, e.g. 30 * 60 * 1000 for 30 minutes), icon and button
 * sizes, the scheduler tick length and meta-data key names. HTMonitor divides configured periods
 * by SCHEDULE_TIME_PERIOD to count scheduler ticks and builds its log tag from TAG_PRE. Because
 * every field is a static final primitive or string, Java inlines the values into callers at
 * compile time, so a change takes effect only in code that is rebuilt.
 */
package com.ht.adsdk.core.constants;

/**
 * 应用配置常量
 */

public class AppConst {


    /**
     * 解压资源文件名
     */
    public static final String UNZIP_OBB_ASSET_NAME = "data.7z";
    /**
     * Zip counterpart of the 7z asset name above.
     */
    public static final String UNZIP_ZIP_ASSET_NAME = "data.zip";


    /**
     * 权限
     */
    //权限请求码
    public static final int REQUEST_PERMISSIONS_CODE = 100;


    /* ----------展示及时间配置-------- */
    /**
     * 应用切后台生效的时间(单位:毫秒) = 30分钟
     */
    public static final long DAEMON_AD_EFFECTED_PERIOD = 30 * 60 * 1000;
    /**
     * 守护进程唤起广告间隔时间(单位:毫秒) = 20分钟
     */
    public static final int DAEMON_AD_INTERVAL = 20 * 60 * 1000;
    /**
     * 活跃时长重启间隔-3分钟
     */
    public static final long DURATION_RESET_INTERVAL = 3 * 60 * 1000;
    /**
     * 开屏广告拉取超时时间(单位:毫秒)
     */
    public static final long AD_REQUEST_TIMEOUT = 15 * 1000;
    /**
     * 开屏广告轮询时间
     */
    public static final long SPLASH_PERIOD = 10 * 1000;
    /**
     * 广告加载失败重试次数
     */
    public static final int AD_LOAD_RETRY_COUNT = 2;
    /**
     * 广告加载失败重试间隔
     */
    public static final long AD_RELOAD_DELAY = 10 * 1000;
    /**
     * 广告冷却时间
     */
    public static final long AD_SHOW_COOL_DOWN_TIME = 1000;

    /**
     * 场景触发冷却时间 = 300毫秒
     */
    public static final long TRIGGER_SCENE_COOL_DOWN_TIME = 300;
    
    /**
     * 系统全屏广告异步展示时间
     */
    public static final long FULL_AD_SHOW_DELAY = 700;
    /**
     * SHILING图标展示异步延迟时间
     */
    public static final long SHILING_ICON_SHOW_DELAY = 2000;
    /**
     * SHILING图标展示持续时长
     */
    public static final int SHILING_ICON_DURATION = 5 * 1000;

    /**
     * 隐私协议按钮闪烁最大持续时间
     */
    public static final int PRIVACY_BTN_DURATION = 30 * 1000;

    /**
     * 最大请求许可次数
     */
    public static final long MAX_REQ_PERMIT_TIMES = 1;

    /**
     * Prefix for log tags; filtering logs on "HT_AD_" matches every tag built from it, such as
     * HTMonitor's.
     */
    public static final String TAG_PRE = "HT_AD_";
    /**
     * Unlike the millisecond values around it, this one states no unit, so check how it is used
     * before changing it.
     */
    public static final long BANNER_REFRESH_PERIOD = 18;
    public static final long BANNER_COOL_DOWN_TIME = 90000;

    /**
     * SHILING图标宽度、高度
     */
    public static final float SHILING_ICON_WIDTH = 40f;
    public static final float SHILING_ICON_HEIGHT = 59f;

    /**
     * 模板宽高比
     */
    public static final float NATIVE_EXPRESS_RATIO = 1.3333334f;

    /**
     * Stored as a float like the icon sizes above, with no unit given.
     */
    public static final float PRIVACY_BTN_WIDTH = 28;

    /**
     * 定时广告场景
     */
    public static final String SCHEDULE_SCENE = "0";

    /**
     * 定时广告-调度周期(毫秒)
     */
    public static final long SCHEDULE_TIME_PERIOD = 5 * 1000;

    /**
     * META_DATA
     */
    
    public static final String META_AT_APPKEY = "AT_APPKEY";
    /**
     * Each META_ field holds the literal key string: renaming the Java constant is harmless, but
     * changing the string changes which entry is looked up.
     */
    public static final String META_PLAY_MUSIC = "PLAY_MUSIC";
    public static final String META_PRIVACY_ALIGN = "PRIVACY_ALIGN";
    public static final String META_PRIVACY_HIDE = "PRIVACY_HIDE";
    public static final String META_PRIVACY_POS = "PRIVACY_POS";
    public static final String META_PRIVACY_MARGIN = "PRIVACY_MARGIN";
    public static final String META_CHECK_NETWORK = "CHECK_NETWORK";
    public static final String META_ADD_OVERLAY_BY_WM = "ADD_OVERLAY_BY_WM";
    public static final String META_PAUSE_BY_SCHEDULE = "PAUSE_BY_SCHEDULE";
    // 避免显示隐私弹窗
    public static final String META_FORCE_AGREE_PRIVACY = "FORCE_AGREE_PRIVACY";

    // - 公司码
    public static final String META_COMPANY_CODE = "COMPANY_CODE";
    // - 是否解压asset下数据类型
    public static final String META_UNZIP_DATA_TYPE = "UNZIP_DATA_TYPE";
    // - 版权码
    public static final String META_COPYRIGHT_CODE = "COPYRIGHT_CODE";
    // - 版权公司信息
    public static final String META_COPYRIGHT_COMPANY = "COPYRIGHT_COMPANY";

    // 首个界面类名alias
    public static final String META_MAIN_ACTIVITY = "MAIN_ACTIVITY";

    // TT application ID
    public static final String META_TT_APPID = "TT_APP_ID";
    // UMENG应用信息
    public static final String META_UMENG_APPKEY = "UMENG_APPKEY";
    public static final String META_UMENG_CHANNEL = "UMENG_CHANNEL";
    // HT application ID
    public static final String META_HT_APPID = "HT_APP_ID";
}
