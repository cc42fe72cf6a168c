/*
 * Groups static helpers used across the app. They cover typed reads and writes of
 * SharedPreferences files, Java-serialised lists kept as Base64 strings in those same files, and
 * screen-size maths for covers and grid columns. Others colour the toolbar from the app
 * configuration, build share and navigation intents, and format dates and HTML text. The list
 * helpers build on the string helpers, and getListPref relies on getStringPreference returning ""
 * for a missing key to tell that nothing was stored. Loading the class also tries to load the
 * native library behind stringFromJNI.
 */
package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.common.android.util.log.Logger;

import com.android.viewerlib.ViewerManager;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Static utilities. Preferences are plain SharedPreferences(file, MODE_PRIVATE), shared with the login library. */
public class Helper {

    private static SharedPreferences prefs(Context context, String prefsFile) {
        // Every read and write below goes through this, opening the named file in private mode.
        return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(Context context, String prefsFile, String key, boolean defaultValue) {
        return prefs(context, prefsFile).getBoolean(key, defaultValue);
    }

    public static void saveBooleanPref(Context context, String prefsFile, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after already sees the new value.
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
        // Text of only whitespace counts as empty, e.g. "  " gives false.
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The cover's width on the volume screen: half the screen width. */
    public static int getCoverImageWidth(Activity activity) {
        // Integer division: a 1080 px wide screen gives 540.
        return activity.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /** The cover's height on the volume screen: a portrait page, 3:2 to its width. */
    public static int getCoverImageHeight(Activity activity) {
        // Multiplying before dividing keeps precision: a 540 px width gives 540 * 3 / 2 = 810.
        return getCoverImageWidth(activity) * 3 / 2;
    }

    /** Colours the activity's action bar and its title from the config's toolbar colours. */
    public static void applyToolbarTheme(Activity activity) {
        // Only an AppCompatActivity has a support action bar, so any other activity, or one
        // without a bar, is left untouched.
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (bar == null) return;
        ToolbarConfig toolbar = AppConfiguration.getInstance(activity).design.toolbarConfig;
        // Color.parseColor throws IllegalArgumentException for text that is not a colour, so the
        // configured values must be colour strings such as "#RRGGBB".
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbar.toolbarColor)));
        // The title colour is set only when the layout has a view with this id.
        androidx.appcompat.widget.Toolbar view = activity.findViewById(com.rnv.tgnews.R.id.toolbar);
        if (view != null) view.setTitleTextColor(Color.parseColor(toolbar.iconsColor));
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /** Grid columns for a width in pixels: one per 360 px, at least three. */
    public static int getColumnCountForWidth(int widthPx) {
        // Integer division floors: 1440 px gives 4 columns, while 720 px gives 2 and is raised to
        // the minimum of 3.
        return Math.max(3, widthPx / 360);
    }

    public static int getColumnCount(Context context) {
        return getColumnCountForWidth(context.getResources().getDisplayMetrics().widthPixels);
    }

    /** Stores a list of Serializable items (Java serialization, Base64) under the key. */
    public static <T extends Serializable> void saveListPref(Context context, String prefsFile, String key, ArrayList<T> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The object stream is closed, which flushes its buffer, before the bytes are taken;
            // reading them earlier could cut the data short.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(list);
            }
            // NO_WRAP keeps the encoding on one line, and getListPref decodes with the same flag.
            saveStringPref(context, prefsFile, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // On any failure nothing is stored, and the earlier value under the key stays.
            e.printStackTrace();
        }
    }

    /** The list stored by saveListPref, or defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getListPref(Context context, String prefsFile, String key, ArrayList<T> defaultValue) {
        String stored = getStringPreference(context, prefsFile, key);
        // getStringPreference returns "" for a missing key, so empty text means nothing was saved.
        if (stored.isEmpty()) return defaultValue;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
            // The cast is unchecked. Element types are not checked here, so a key saved with
            // another element type fails only later, where an element is used.
            return (ArrayList<T>) in.readObject();
        } catch (Exception e) {
            // Corrupt text, bad Base64 or a class that cannot be read all fall back to the
            // default.
            return defaultValue;
        }
    }

    /** Initialises the e-paper viewer with the app context. */
    public static void initViewer(Context appContext) {
        ViewerManager.getInstance().init(appContext);
    }

    /** Opens the system share sheet with the subject and text. */
    public static void share(String subject, String text, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /** Push topics are served by the app's own server, so push is always available. */
    public static boolean isPushSupported() {
        return true;
    }

    /** The description as plain text (the API sends simple HTML); "" for null. */
    public static String formatDescription(String description) {
        // Html.fromHtml turns tags and entities into text, and trim drops whitespace left at
        // either end.
        return description == null ? "" : Html.fromHtml(description).toString().trim();
    }

    /** "yyyy-MM-dd" (as the API sends dates) as "dd MMM yyyy"; other text unchanged. */
    public static String formatDate(String date) {
        try {
            // parse reads from the start of the text and need not use all of it. A null or
            // unparseable value lands in the catch and is returned as it came.
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** Opens the home screen on top of a cleared task. */
    public static void openHome(Activity activity) {
        Intent intent = new Intent(activity, MainActivityNewDesign.class);
        // CLEAR_TOP finishes the activities above an existing home screen in the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** Loads the app configuration, so that later AppConfiguration.getInstance() calls find it. */
    public static void initialize(Context context) {
        AppConfiguration.getInstance(context);
    }

    /** True when the "yyyy-MM-dd HH:mm:ss" timestamp lies in the past. */
    public static boolean isExpired(String timestamp) throws ParseException {
        // The timestamp is read in the device's default time zone and compared with the device's
        // current time. Text that does not parse throws ParseException to the caller.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp);
        return date.before(new Date());
    }

    static {
        try {
            // A missing library is only logged, so the class still loads; stringFromJNI then
            // throws UnsatisfiedLinkError when called.
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            Logger.debug("Helper", "native-lib not loaded: " + e.getMessage());
        }
    }

    /** Hidden built-in strings (e.g. the default language), kept in the app's native library. */
    public static native String stringFromJNI(String key);

    /** True in a debuggable build (ad requests then name the test devices). */
    public static boolean isDebugMode(Context context) {
        // Tests the debuggable bit in the application's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
