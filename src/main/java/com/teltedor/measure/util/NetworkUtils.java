/*
 * Static helpers for connection state, device and install identifiers, and screen metrics. Both
 * connection checks go through getActiveNetwork, which yields null when there is no connectivity
 * service or no active network, and null counts as offline. getToken reads the config value "uuid"
 * that ensureInitialized asks UserManager.ensureUuid to set up, and it returns an empty string
 * when the value is absent.
 */
package com.teltedor.measure.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.service.member.UserManager;

/**
 * 网络状态、设备标识及屏幕尺寸
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Wi-Fi only: a connected mobile network returns false here while isNetworkAvailable
        // returns true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // The service is taken from the application context, so the lookup doesn't depend on which
        // screen's context is passed in.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // 请求参数 device_id
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 本机安装标识(LFB_CONFIG 中的 uuid)
    public static void ensureInitialized() {
        // Uses the application instance, so it works with no activity context at hand.
        new UserManager(FWApplication.getInstance()).ensureUuid();
    }

    public static String getToken(Context context) {
        return CommonUtils.getConfigString(context, "uuid", "");
    }

    public static int getScreenWidth(Context context) {
        // Pixel sizes of the current display metrics; width and height swap when the orientation
        // changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // unit 为 TypedValue.COMPLEX_UNIT_XXX
    public static int applyDimension(Context context, int unit, float value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates rather than rounds: 10.7 px becomes 10, unlike dp2px in KeyboardUtil.
        return (int) TypedValue.applyDimension(unit, value, metrics);
    }
}
