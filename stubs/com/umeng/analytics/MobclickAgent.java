// Stand-in for the unserved Umeng analytics SDK (com.umeng.analytics): there is no statistics
// server to report to, so every call only writes a debug line to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * The flag changes nothing here, unlike Umeng's automatic activity tracking switch.
     */
    public static void openActivityDurationTrack(boolean enabled) {
        Log.d(TAG, "activity duration track: " + enabled);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause: " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event: " + eventId);
    }
}
