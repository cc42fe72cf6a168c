/* Stand-in for Play services' ConnectionResult (sign-in service not rebuilt); nothing connects in the stand-in. */
package com.google.android.gms.common;

/**
 * Empty here, unlike Play services' ConnectionResult, which carries an error code.
 */
public final class ConnectionResult {
}
