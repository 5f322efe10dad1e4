// Stand-in for the unserved Umeng Share (social share) library: its global switches.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    /** 是否附带链接 (Android 的分享面板总是把链接放进正文, 此开关只被记录) */
    public static boolean isloadUrl = false;
    /** 分享面板所用的对话框 */
    public static Dialog dialog;
}
