/*
 * Stand-in for Play services' GoogleApiClient (obfuscated name d_2): the app never builds one; it names
 * the type and its callback interfaces (b_2 ConnectionCallbacks, c_2 OnConnectionFailedListener).
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

public abstract class d_2 {
    /** isConnected(). */
    public abstract boolean n();

    public abstract void d();

    public abstract void e();

    public abstract void f();

    /** ConnectionCallbacks: onConnected is b, onConnectionSuspended is c. */
    public interface b_2 {
        void b(Bundle connectionHint);

        void c(int cause);
    }

    /** OnConnectionFailedListener: onConnectionFailed is b0. */
    public interface c_2 {
        void b0(com.google.android.gms.common.b_2 result);
    }
}
