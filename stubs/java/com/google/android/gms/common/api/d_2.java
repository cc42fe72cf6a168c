/*
 * Stand-in for Play services' GoogleApiClient (obfuscated name d_2), with its Builder (a) and its callback
 * interfaces (b_2 ConnectionCallbacks, c_2 OnConnectionFailedListener). Connecting always succeeds;
 * clearing the default account forgets the Google account that last signed in.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

public class d_2 {
    private final b_2 callbacks;
    private boolean connected;

    private d_2(b_2 callbacks) {
        this.callbacks = callbacks;
    }

    /** isConnected(). */
    public boolean n() {
        return connected;
    }

    /** clearDefaultAccountAndReconnect(). */
    public void d() {
        com.google.android.gms.auth.api.signin.a.lastSignedIn = null;
    }

    /** connect(): reports onConnected to the callbacks. */
    public void e() {
        connected = true;
        if (callbacks != null) callbacks.b(null);
    }

    /** disconnect(). */
    public void f() {
        connected = false;
    }

    /** GoogleApiClient.Builder. */
    public static final class a {
        private b_2 callbacks;

        public a(Context context) {
        }

        public a addConnectionCallbacks(b_2 callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public a addOnConnectionFailedListener(c_2 listener) {
            return this;
        }

        public d_2 build() {
            return new d_2(callbacks);
        }
    }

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
