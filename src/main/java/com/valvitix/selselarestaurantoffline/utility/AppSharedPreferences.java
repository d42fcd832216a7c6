/*
 * Wraps one private SharedPreferences file with read/write pairs for strings and booleans, keyed
 * by the public constants. Every write goes through apply, so it shows in later reads at once and
 * reaches disk asynchronously.
 */
package com.valvitix.selselarestaurantoffline.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session data, in one SharedPreferences file. An unset string
 * reads as "" and an unset flag as false.
 */
public class AppSharedPreferences {

    public static final String TABLE = "table";
    public static final String ORDER = "order";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String FIRST_TIME = "first_time";
    public static final String LANGUAGE = "language";

    private static final String FILE_NAME = "restaurant_preferences";
    private SharedPreferences preferences;

    public AppSharedPreferences(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String readString(String key) {
        return preferences.getString(key, "");
    }

    public void writeString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in the file, LANGUAGE and FCM_TOKEN included, not just session data;
     * afterwards each string reads as "" and each flag as false.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
