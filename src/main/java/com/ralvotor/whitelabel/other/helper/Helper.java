package com.ralvotor.whitelabel.other.helper;

import android.content.pm.ApplicationInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;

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

    /** Loads the app configuration, so that later AppConfiguration.getInstance() calls find it. */
    public static void initialize(Context context) {
        com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(context);
    }

    /** True when the "yyyy-MM-dd HH:mm:ss" timestamp lies in the past. */
    public static boolean isExpired(String timestamp) throws java.text.ParseException {
        java.util.Date date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(timestamp);
        return date.before(new java.util.Date());
    }

    static {
        try {
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            app.common.android.util.log.Logger.debug("Helper", "native-lib not loaded: " + e.getMessage());
        }
    }

    /** Hidden built-in strings (e.g. the default language), kept in the app's native library. */
    public static native String stringFromJNI(String key);

    /** True in a debuggable build (ad requests then name the test devices). */
    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Colours the screen's support action bar (its toolbar) with design.toolbarConfig.toolbarColor. */
    public static void applyToolbarTheme(Activity activity) {
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        ToolbarConfig config = AppConfiguration.getInstance(activity).design.toolbarConfig;
        if (bar != null && config != null && isNotNullOrEmpty(config.toolbarColor)) {
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(config.toolbarColor)));
        }
    }
}
