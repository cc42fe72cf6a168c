/*
 * Maps the four known AdRequest error codes to fixed labels with a static switch, and labels every
 * other code with its number.
 */
package lib.core.app.utils.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** The text of a Google Mobile Ads load error code, for analytics and logs. */
public class AdErrorMapper {

    /**
     * The context is not kept; getErrorMessage is static and needs no instance.
     */
    public AdErrorMapper(Context context) {
    }

    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            default:
                // Any other code keeps its number, e.g. 7 gives "Unknown error 7".
                return "Unknown error " + errorCode;
        }
    }
}
