/*
 * Stand-in for Play services' GoogleAuthUtil (sign-in service not rebuilt): the stand-in holds no accounts, so a
 * token always needs the user's consent first: it throws with the sign-in Intent for that account and scope.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws UserRecoverableAuthException {
        throw new UserRecoverableAuthException("Consent needed",
                new Intent(GoogleSignInClient.SIGN_IN_ACTION).putExtra("account", accountName).putExtra("scope", scope));
    }
}
