/*
 * Stand-in for Play services' GoogleSignIn (sign-in service not rebuilt): the account is what the sign-in
 * result Intent carries (extra "id_token"); without one, sign-in was cancelled.
 * The account that last signed in is kept until a GoogleApiClient clears it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Play services' status code for a cancelled sign-in. */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** What getLastSignedInAccount gives. */
    public static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    /**
     * The activity is ignored here, unlike Play services, which binds the client to it.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (idToken == null) return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        lastSignedIn = new GoogleSignInAccount(idToken);
        return new Task<>(lastSignedIn, null);
    }
}
