package com.ralvotor.whitelabel.other.helper;

import android.content.pm.ApplicationInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** Static utilities. Preferences are plain SharedPreferences(file, MODE_PRIVATE), shared with the login library. */
public class Helper {

    private static SharedPreferences prefs(Context context, String prefsFile) {
        return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(Context context, String prefsFile, String key, boolean defaultValue) {
        return prefs(context, prefsFile).getBoolean(key, defaultValue);
    }

    public static void saveBooleanPref(Context context, String prefsFile, String key, boolean value) {
        prefs(context, prefsFile).edit().putBoolean(key, value).apply();
    }

    /** The stored string, or "" when there is none. */
    public static String getStringPreference(Context context, String prefsFile, String key) {
        return prefs(context, prefsFile).getString(key, "");
    }

    public static void saveStringPref(Context context, String prefsFile, String key, String value) {
        prefs(context, prefsFile).edit().putString(key, value).apply();
    }

    /** The stored long, or 0 when there is none. */
    public static long getLongPref(Context context, String prefsFile, String key) {
        return prefs(context, prefsFile).getLong(key, 0L);
    }

    public static void saveLongPref(Context context, String prefsFile, String key, long value) {
        prefs(context, prefsFile).edit().putLong(key, value).apply();
    }

    public static boolean isNotNullOrEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** True in a debuggable build (ad requests then name the test devices). */
    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
