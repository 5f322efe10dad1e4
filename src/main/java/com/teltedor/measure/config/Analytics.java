/*
 * Singleton wrapper around MobclickAgent custom events; it keeps the application context so
 * callers may pass any context.
 */
package com.teltedor.measure.config;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟自定义事件统计
 */
public class Analytics {
    private static Analytics instance;

    private final Context context;

    private Analytics(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later ones are ignored.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static class Event {
        public static final String LOGIN = "login";
    }
}
