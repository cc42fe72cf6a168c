/* Stand-in for Play services' GoogleSignInClient (obfuscated name c_2; getSignInIntent is v). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class c_2 {
    /** The action of the Intent that asks for a Google sign-in. */
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.stub.SIGN_IN";

    private final GoogleSignInOptions options;

    c_2(GoogleSignInOptions options) {
        this.options = options;
    }

    /** getSignInIntent(): asks for an ID token for the configured client id. */
    public Intent v() {
        return new Intent(SIGN_IN_ACTION).putExtra("server_client_id", options.serverClientId)
                .putExtra("request_email", options.requestEmail);
    }
}
