/*
 * Exposes the login layout id as a static field, in a class that cannot be instantiated.
 */
package rwconnect.lib.core;

/** Layout ids of the login library. */
public final class LayoutResourceIds {
    public static int login = R.layout.login;

    private LayoutResourceIds() {
    }
}
