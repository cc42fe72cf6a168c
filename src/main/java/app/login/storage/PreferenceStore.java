/*
 * Reads and writes string values in a private SharedPreferences file named by the caller.
 * PREF_FILE_NAME is the name offered for that file.
 */
package app.login.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** String preferences in one SharedPreferences file. */
public class PreferenceStore {
    public static final String PREF_FILE_NAME = "rwconnect_prefs";

    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String fileName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** The value, or null when the key is missing. */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        prefs.edit().putString(key, value).apply();
    }
}
