/*
 * Forwards the login library's connectivity check to Helper.isNetworkAvailable, so both use the
 * same rule.
 */
package rwconnect.lib.core.network;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

/** The login library's network check. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return Helper.isNetworkAvailable(context);
    }
}
