/* Stand-in for the Facebook SDK's LoginResult (obfuscated name n). */
package com.facebook.login;

public final class n {
    private final com.facebook.a accessToken;

    public n(com.facebook.a accessToken) {
        this.accessToken = accessToken;
    }

    /** getAccessToken(). */
    public com.facebook.a a() {
        return accessToken;
    }
}
