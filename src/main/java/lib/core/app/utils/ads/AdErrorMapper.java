package lib.core.app.utils.ads;

import android.content.Context;

/** The text of a Google Mobile Ads load error code, for analytics and logs. */
public class AdErrorMapper {

    public AdErrorMapper(Context context) {
    }

    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return "Internal error";
            case 1:
                return "Invalid request";
            case 2:
                return "Network error";
            case 3:
                return "No fill";
            default:
                return "Unknown error " + errorCode;
        }
    }
}
