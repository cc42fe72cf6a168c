/*
 * Stand-in for the Facebook SDK's AccessToken (obfuscated name a): the token and user id that the
 * login result Intent carried.
 */
package com.facebook;

public final class a {
    private final String token;
    private final String userId;

    public a(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** getToken(). */
    public String o() {
        return token;
    }

    /** getUserId(). */
    public String p() {
        return userId;
    }
}
