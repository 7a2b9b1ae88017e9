/*
 * Static helpers that read and write single typed values in the one SharedPreferences file named
 * by Keys.Prefs, opened with MODE_MULTI_PROCESS on each call. Each put method edits one key and
 * saves with apply. That updates memory at once and writes to disk in the background, so a get
 * right after a put already sees the new value.
 */
package com.ixtanor.animateddrawings;

import android.app.Activity;
import android.content.Context;

public class Preferences {

    /**
     * Prefs is the file name; ItemToUnlock and Glow are keys stored inside that file.
     */
    public static class Keys {
        public static String Prefs = "animated-drawings-prefs";
        public static String ItemToUnlock = "item-for-unlock";
        public static String Glow = "glow-check";
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private Preferences() {

    }

    /**
     * An absent key returns defaultValue; a key stored under another type throws
     * ClassCastException.
     */
    public static int getInteger(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }

    public static void putInteger(Context context, String key, int value) {
        context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).edit().putString(key, value).apply();
    }

    /**
     * The Boolean default is unboxed for getBoolean, so a null default throws
     * NullPointerException.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        return context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).getBoolean(key, defaultValue);
    }

    /**
     * A null value is unboxed here as well and throws NullPointerException.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).edit().putBoolean(key, value).apply();
    }

    public static Long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).edit().putLong(key, value).apply();
    }

    public static Float getFloat(Context context, String key, float defaultValue) {
        return context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).getFloat(key, defaultValue);
    }

    public static void putFloat(Context context, String key, float value) {
        context.getSharedPreferences(Keys.Prefs, Activity.MODE_MULTI_PROCESS).edit().putFloat(key, value).apply();
    }
}
