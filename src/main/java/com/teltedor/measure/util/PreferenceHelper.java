/*
 * Keeps one process-wide wrapper around the private preferences file MEASURE_CACHE. init must run
 * before getInstance, which otherwise returns null. Each put method opens its own editor and
 * applies one value; edit() hands out an editor so several values can be written and applied
 * together.
 */
package com.teltedor.measure.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用数据缓存(单个 SharedPreferences 文件)
 */
public class PreferenceHelper {
    /**
     * Every read and write in this class goes to this one file.
     */
    private static final String PREF_NAME = "MEASURE_CACHE";

    /**
     * Replaced each time init runs; every instance reads the same file.
     */
    private static PreferenceHelper instance;

    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 应用启动时由 FWApplication 调用 */
    public static void init(Context context) {
        // The context is kept only through the SharedPreferences it yields here.
        instance = new PreferenceHelper(context);
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public String getString(String key) {
        // Returns null when the key has never been stored.
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following read sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
