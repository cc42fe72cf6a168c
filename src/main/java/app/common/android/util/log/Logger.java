/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null tag or message into "null"
 * rather than passing null on.
 */
package app.common.android.util.log;

import android.util.Log;

/** The app's debug log; null messages are logged as "null". */
public class Logger {
    /**
     * The tag used by print; the other methods take the caller's tag.
     */
    private static final String TAG = "TGNews";

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(String.valueOf(tag), String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(String.valueOf(tag), String.valueOf(message));
    }
}
