/* Stand-in for Play services' GoogleSignInAccount (getIdToken is I1). */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /** getIdToken(). */
    public String I1() {
        return idToken;
    }
}
