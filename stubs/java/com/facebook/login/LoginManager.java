/*
 * Stand-in for the Facebook SDK's LoginManager (getInstance is e(), logOut is q()): reads the login
 * result Intent (extras "access_token", "user_id", or "error"); it keeps no login, so logOut has nothing to clear.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookException;
import com.facebook.h_2;

public final class LoginManager {
    /** The request code of the Facebook login screen. */
    public static final int REQUEST_CODE = 64206;
    /** The action of the Intent that asks for a Facebook login. */
    public static final String LOGIN_ACTION = "com.facebook.stub.LOGIN";

    private static final LoginManager instance = new LoginManager();

    /** getInstance(). */
    public static LoginManager e() {
        return instance;
    }

    /** logOut(). */
    public void q() {
    }

    public void onActivityResult(int resultCode, Intent data, h_2<n> callback) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            callback.a(new n(new com.facebook.a(data.getStringExtra("access_token"), data.getStringExtra("user_id"))));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.b(new FacebookException(data == null ? "Facebook login failed" : data.getStringExtra("error")));
        }
    }
}
