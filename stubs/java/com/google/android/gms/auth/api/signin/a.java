/*
 * Stand-in for Play services' GoogleSignIn (getClient is a, getSignedInAccountFromIntent is c): the
 * account is what the sign-in result Intent carries (extra "id_token"); without one, sign-in was cancelled.
 * The account that last signed in is kept until a GoogleApiClient clears it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.j_2;

public final class a {
    /** Play services' status code for a cancelled sign-in. */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** What getLastSignedInAccount gives. */
    public static GoogleSignInAccount lastSignedIn;

    private a() {
    }

    public static c_2 a(Activity activity, GoogleSignInOptions options) {
        return new c_2(options);
    }

    public static j_2<GoogleSignInAccount> c(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (idToken == null) return new j_2<>(null, new ApiException(SIGN_IN_CANCELLED));
        lastSignedIn = new GoogleSignInAccount(idToken);
        return new j_2<>(lastSignedIn, null);
    }
}
