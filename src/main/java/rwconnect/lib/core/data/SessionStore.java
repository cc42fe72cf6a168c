/*
 * Keeps the login session in its own private "rwconnect_session" preferences file, under the keys
 * "session_key" and "email". Every method opens that file, and writes are applied in the
 * background.
 */
package rwconnect.lib.core.data;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored login session: its key (token) and the account's email. */
public final class SessionStore {
    private static final String FILE = "rwconnect_session";

    private SessionStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The session key, or null when logged out. */
    public static String getToken(Context context) {
        return prefs(context).getString("session_key", null);
    }

    public static void saveToken(Context context, String token) {
        // The token is stored under the same "session_key" that getToken reads.
        prefs(context).edit().putString("session_key", token).apply();
    }

    public static void saveEmail(Context context, String email) {
        prefs(context).edit().putString("email", email).apply();
    }

    public static void clear(Context context) {
        // Removes both the key and the email at once, so getToken returns null afterwards.
        prefs(context).edit().clear().apply();
    }
}
