/*
 * Reads and writes booleans in the app's private "prefs" file, fetching it through the application
 * context on every call.
 */
package com.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.oppolis.BaseGPApplication;

public class PrefsHelper {

    private static SharedPreferences prefs() {
        return BaseGPApplication.getAppContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs().edit().putBoolean(key, value).apply();
    }
}
