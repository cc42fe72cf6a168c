/* Stand-in for Play services' GoogleSignInClient (sign-in service not rebuilt). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    /** The action of the Intent that asks for a Google sign-in. */
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.stub.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Asks for an ID token for the configured client id. */
    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).putExtra("server_client_id", options.serverClientId)
                .putExtra("request_email", options.requestEmail);
    }
}
