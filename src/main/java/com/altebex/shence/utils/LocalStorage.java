/*
 * Every accessor works on the static preferences field, which stays null until init runs. Any get,
 * set or removeItem before App.onCreate would therefore fail. Values are stored as strings only.
 */
package com.altebex.shence.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the app, kept in SharedPreferences so that sign-in and config survive a
 * restart. init is called once by the app start.
 */
public class LocalStorage {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    /**
     * The stored text, or "" when the key is unset.
     */
    public static String get(String key) {
        return preferences.getString(key, "");
    }

    public static void set(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after set already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static void removeItem(String key) {
        preferences.edit().remove(key).apply();
    }
}
