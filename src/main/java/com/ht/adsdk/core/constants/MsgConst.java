/*
 * Defines the integer codes that identify internal SDK messages (init, banner, native, feed,
 * interstitial and video show, close and tr events, unzip progress, network changes), plus a
 * nested Keys interface of string names for values passed with them. As interface fields they are
 * implicitly public static final and inlined into callers at compile time. Numbers are assigned by
 * hand and are not contiguous: 5 is skipped, preload and timeout codes sit in the 101–105 range
 * and the all-banner close code is 115.
 */
package com.ht.adsdk.core.constants;

/**
 * 消息常量定义
 */
public interface MsgConst {
    /**
     * Codes run upward from 1 in roughly the order they are listed; check the whole list, the 100s
     * included, before choosing a number for a new code.
     */
    int MSG_INIT = 1;
    int MSG_LOAD_BANNER = 2;
    int MSG_SHOW_NATIVE_BANNER = 3;
    int MSG_SHOW_NATIVE_BANNER2 = 4;
    int MSG_REFRESH_BANNER = 6;
    int MSG_DOWNLOAD_APK = 7;
    int MSG_RELOAD_INTERSTITIAL_AD = 8;
    int MSG_RELOAD_REWARD_AD = 9;
    int MSG_UPDATE_PROCESS = 10;
    /**
     * 数据解压完毕
     */
    int MSG_UNZIP_DATA_FINISH = 11;
    /**
     * 数据开始解压
     */
    int MSG_UNZIP_DATA_START = 12;
    /**
     * 数据解压失败
     */
    int MSG_UNZIP_DATA_FAIL = 13;
    /**
     * 跳过数据解压
     */
    int MSG_UNZIP_DATA_JUMP = 14;
    /**
     * 开启广告消息(新)
     */
    int MSG_SHOW_NATIVE = 15;
    int MSG_SHOW_SELF_RENDER = 16;
    /**
     * 原生广告刷新
     */
    int MSG_REFRESH_SELF_RENDER = 17;
    /**
     * 原生广告强制刷新
     */
    int MSG_REFRESH_SELF_RENDER_FORCE = 18;

    int MSG_SHOW_ENTER_AD = 19;
    /**
     * 储存权限动态申请窗口
     */
    int MSG_SHOW_PERMISSION_INTRO = 20;
    int MSG_UNZIP_DATA = 21;

    /**
     * 存储权限
     */
    int MSG_SHOW_STORAGE_PERMISSION_DIALOG = 22;
    int MSG_START_APPLOG = 23;
    /**
     * 网络可用
     */
    int MSG_NETWORK_AVAILABLE = 24;
    /**
     * 网络不可用
     */
    int MSG_NETWORK_LOST = 25;
    int MSG_SHOW_SHILING_ICON = 26;
    /**
     * 展示复合广告
     */
    int MSG_SHOW_COMPLEX_AD = 27;
    /**
     * 展示场景广告
     */
    int MSG_SHOW_SCENE = 28;
    int MSG_SHOW_INSERT = 29;
    int MSG_SHOW_FULL_VIDEO = 30;
    int MSG_SHOW_REWARD_VIDEO = 31;
    /**
     * 停止刷新倒计时
     */
    int MSG_PAUSE_AFTER_COUNTDOWN = 32;
    /**
     * 显示倒计时浮窗
     */
    int MSG_SHOW_COUNTDOWN_WINDOW = 33;
    /**
     * 加载原生模板广告
     */
    int MSG_RELOAD_NATIVE_AD = 34;

    /**
     * 原生广告 - 相册页
     */
    int MSG_SHOW_SELF_RENDER2 = 35;

    /**
     * 原生banner广告关闭
     */
    int MSG_CLOSE_BANNER = 36;

    int MSG_CLOSE_SELF_RENDER = 37;

    /**
     * 信息流广告
     */
    int MSG_SHOW_FEED = 38;

    int MSG_CLOSE_FEED = 39;

    /**
     * 创作页信息流广告
     */
    int MSG_SHOW_FEED2 = 40;

    /**
     * TR上报
     */
    int MSG_TR_INSERT = 41;
    int MSG_TR_FULL_VIDEO = 42;
    int MSG_TR_REWARD_VIDEO = 43;
    int MSG_TR_BANNER = 44;
    int MSG_TR_FEED = 45;

    /**
     * 关闭广告
     */
    int MSG_CLOSE_INSERT = 46;
    int MSG_CLOSE_FULL_VIDEO = 47;
    int MSG_TR_NATIVE_BANNER = 48;
    int MSG_TR_NATIVE_BANNER2 = 49;
    int MSG_TR_NATIVE_BANNER3 = 50;
    int MSG_TR_BANNER2 = 51;

    /** 原生广告 - 创作页 */
    int MSG_TR_ZXR = 52;
    int MSG_TR_ZXR2 = 52;

    /**
     * 原生banner辅助关闭
     */
    int MSG_CLOSE_NATIVE_BANNER = 53;

    int MSG_CLOSE_NATIVE_BANNER2 = 54;

    int MSG_CLOSE_NATIVE_BANNER3 = 55;

    int MSG_CLOSE_BANNER2 = 56;
    
    int MSG_CLOSE_REWARD = 57;

    /**
     * 预加载-插屏消息
     */
    int MSG_NATIVE_SHOW_INSERT = 102;
    /**
     * 预加载-全屏视频消息
     */
    int MSG_NATIVE_SHOW_FULL_VIDEO = 103;
    /**
     * 预加载-激励视频消息
     */
    int MSG_NATIVE_SHOW_REWARD_VIDEO = 104;

    /**
     * Listed after 102–104 but numbered below them.
     */
    int MSG_NATIVE_SHOW_BANNER = 101;

    int MSG_AD_TIMEOUT = 105;

    /**
     * 全部banner关闭(Media)
     */
    int MSG_ALL_BANNER_CLOSE= 115;


    /**
     * Nested interface fields are also implicitly public static final; each holds the literal key
     * string, so changing a value changes the key used wherever it is referenced.
     */
    interface Keys {
        String COUNTDOWN = "countdown";
        String IS_BANNER2 = "isBanner2";
        String IS_SELF_RENDER2 = "isSelfRender2";
        String AD_UNIT_ID = "adUnitId";

        String AD_TYPE = "adType";
        String SCENE = "scene";
    }
}
