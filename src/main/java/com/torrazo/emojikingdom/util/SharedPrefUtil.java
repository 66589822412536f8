/*
 * Thin static wrapper over one private preferences file named app_storage, fetched from the
 * application object on every call. Each save opens an editor, puts one key and commits it
 * synchronously, ignoring commit's result. Each get returns the stored value, or the supplied
 * default when the key is absent.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrazo.emojikingdom.MyApplication;

public class SharedPrefUtil {

    public static SharedPreferences getPrefs() {
        return MyApplication.getInstance().getSharedPreferences("app_storage", Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        // Reading a key with a different type from the one it was saved with throws
        // ClassCastException, so each key must keep a single type.
        return getPrefs().getBoolean(key, defValue);
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString2(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong2(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt2(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }
}
