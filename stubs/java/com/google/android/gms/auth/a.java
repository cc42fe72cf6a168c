/*
 * Stand-in for Play services' GoogleAuthUtil (getToken is d): the stand-in holds no accounts, so a token
 * always needs the user's consent first: it throws with the sign-in Intent for that account and scope.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.c_2;

public final class a {
    private a() {
    }

    /** getToken(Context, accountName, scope). */
    public static String d(Context context, String accountName, String scope) throws UserRecoverableAuthException {
        throw new UserRecoverableAuthException("Consent needed",
                new Intent(c_2.SIGN_IN_ACTION).putExtra("account", accountName).putExtra("scope", scope));
    }
}
