/* Stand-in for Play services' GoogleSignInOptions (Builder is a; DEFAULT_SIGN_IN is t). */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions t = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean requestEmail;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    /** GoogleSignInOptions.Builder: requestIdToken is d, requestEmail is b, build is a. */
    public static final class a {
        private String serverClientId;
        private boolean requestEmail;

        public a(GoogleSignInOptions base) {
            serverClientId = base.serverClientId;
            requestEmail = base.requestEmail;
        }

        public a d(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public a b() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
