/*
 * Fixed per-flavor values returned by static getters: the title, codes for request headers and
 * update checks, contact details and the drawable ids of the download QR images.
 */
package com.teltedor.measure.config;

import com.teltedor.measure.R;

/**
 * 渠道(flavor)相关的固定值
 */
public class AppFlavor {

    public static String getAppTitle() {
        return "量房";
    }

    // 请求头 app-type
    public static String getFlavorCode() {
        return "measure";
    }

    // 蒲公英(Pgyer)升级检查
    public static String getPgyerSlug() {
        return "measure";
    }

    public static String getPgyerApiKey() {
        return "";
    }

    public static String getDownloadUrl() {
        return "http://3d.measure.example/measure/open/app/download/";
    }

    // 客服电话
    public static String getHotline() {
        return "400-000-0000";
    }

    // 客服 QQ
    public static String getContactNumber() {
        return "10000";
    }

    // QQ 群号与加群 key
    public static String getGroupNumber() {
        return "100000000";
    }

    public static String getSecretKey() {
        return "";
    }

    // 微信公众号
    public static String getWechatAccount() {
        return "measure";
    }

    // 邀请页的 iOS / Android 下载二维码
    public static int getLogoResId() {
        // Returns the iOS download QR drawable; getIconResId returns the Android one.
        return R.drawable.qr_download_ios;
    }

    public static int getIconResId() {
        return R.drawable.qr_download_android;
    }
}
