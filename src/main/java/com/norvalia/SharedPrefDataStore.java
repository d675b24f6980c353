/*
 * Wraps one SharedPreferences file in a lazily created, process-wide singleton with typed put and
 * get methods. The first getInstance call picks the file name. Every later call returns that same
 * instance, whatever name it passes. Writes use apply(), so the new value is visible to readers at
 * once while the disk write happens in the background.
 */
package com.norvalia;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefDataStore {

    /**
     * The field is volatile so that, with the double check in getInstance, no thread sees a partly
     * built instance.
     */
    private static volatile SharedPrefDataStore instance;
    public static String DBNAME = "StuffkingSolutions";
    private final SharedPreferences sharedPreferences;
    /**
     * The store itself never reads DB_VERSION or DB_VERSION_DEF; they are only public names for
     * callers.
     */
    public static String DB_VERSION = "db_version";
    public static int DB_VERSION_DEF = 21;

    private SharedPrefDataStore(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * The DBNAME argument matters only on the very first call, when the instance is built.
     */
    public static SharedPrefDataStore getInstance(Context context, String DBNAME) {
        if (instance == null) {
            synchronized (SharedPrefDataStore.class) {
                if (instance == null) {
                    // Using the application context keeps the singleton from holding on to the
                    // caller's Activity.
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(DBNAME, Context.MODE_PRIVATE);
                    instance = new SharedPrefDataStore(sharedPreferences);
                }
            }
        }
        return instance;
    }

    public static SharedPrefDataStore getInstance(Context context) {
        return getInstance(context, DBNAME);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * If the key was stored with another type, SharedPreferences throws ClassCastException instead
     * of returning the default.
     */
    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public void clear() {
        // This removes every key in the file, not just keys written through this class.
        sharedPreferences.edit().clear().apply();
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

}
