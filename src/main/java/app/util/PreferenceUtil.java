/*
 * Static access to one private SharedPreferences file, app_sp, opened lazily from the RadioApp
 * instance and then cached. Until that instance exists, each getter returns its default and each
 * setter does nothing, with no error. Setters use apply, which updates memory at once and writes
 * to disk in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

public abstract class PreferenceUtil {
    /**
     * Stays null until the first call made after RadioApp has an instance; after that it is
     * reused.
     */
    private static SharedPreferences preferences;

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences != null ? sharedPreferences.getInt(key, defaultValue) : defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences != null ? sharedPreferences.getLong(key, defaultValue) : defaultValue;
    }

    /**
     * Retried on every call while null, so reads made before the app instance exists don't leave
     * the cache empty for good.
     */
    private static SharedPreferences getPreferences() {
        if (preferences == null && RadioApp.getInstance() != null) {
            preferences = RadioApp.getInstance().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Logs the key and the default at debug level before reading.
     */
    public static String getString(String key, String defaultValue) {
        Log.d("SPUtil", "getString key = " + key + "value = " + defaultValue);
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences != null ? sharedPreferences.getString(key, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences != null ? sharedPreferences.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Each numbered setter follows the same pattern: the write is dropped if preferences aren't
     * available yet, and otherwise apply returns without waiting for disk.
     */
    public static void putInt2(String key, int value) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    public static void putLong2(String key, long value) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * Logs the key and the new value at debug level before writing.
     */
    public static void putString2(String key, String value) {
        Log.d("SPUtil", "putString key = " + key + "value = " + value);
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public static void putBoolean2(String key, boolean value) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    /** The *KV forms some callers use: the same store as the methods above. */
    public static boolean getBooleanKV(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static void putBooleanKV(String key, boolean value) {
        putBoolean2(key, value);
    }

    public static long getLongKV(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public static void putLongKV(String key, long value) {
        putLong2(key, value);
    }
}
