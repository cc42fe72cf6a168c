/* Stand-in for Play services' ConnectionResult (obfuscated name b_2); nothing connects in the stand-in. */
package com.google.android.gms.common;

public final class b_2 {
}
