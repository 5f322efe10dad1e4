package com.teltedor.measure.util;

import android.util.Log;

/**
 * 日志输出,级别与 android.util.Log 对应
 * (msg 可能为 null,如 e.getMessage(),Log 本身不接受 null)
 */
public class Logger {

    // 错误
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    // 调试
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    // 信息
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
