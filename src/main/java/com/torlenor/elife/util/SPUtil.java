/*
 * Wraps one private SharedPreferences file for reading and writing booleans, strings and ints.
 * Whichever method runs first opens the file lazily with the context passed to it. The handle is
 * then kept in a static field and shared by every later call. Writes use apply, so they update
 * memory at once and reach disk asynchronously.
 */
package com.torlenor.elife.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static final String PREFERENCE_NAME = "sbc";
    /**
     * Cached after first use; once it is set, the context passed to later calls is not used.
     */
    private static SharedPreferences sharedPreferences = null;

    public SPUtil() {
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        }
        // apply reports no failure; a read right after this returns the new value from memory.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        }
        // Returns defaultValue when the key is absent; a key stored with another type makes this
        // throw ClassCastException.
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        }
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().remove(key).apply();
    }
}
