package com.dalvonix.emoticons.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store. EmoApplication creates it once; the static methods then read and
 * write that store.
 */
public class PrefrenceUtil {

    private static SharedPreferences preferences;

    public PrefrenceUtil(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void put(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public static void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
