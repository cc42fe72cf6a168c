/*
 * Holds the login library's settings in static fields, read and written without any instance.
 */
package rwconnect.lib.core.data;

/** The login library's settings. */
public final class AppConfig {
    /** The Google web client id for Google sign-in; null or empty disables it. */
    public static String googleClientId;

    private AppConfig() {
    }
}
