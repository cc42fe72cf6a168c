/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in service not rebuilt): reads the login
 * result Intent (extras "access_token", "user_id", or "error"); it keeps no login, so logOut has nothing to clear.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookException;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public final class LoginManager {
    /** The request code of the Facebook login screen. */
    public static final int REQUEST_CODE = 64206;
    /** The action of the Intent that asks for a Facebook login. */
    public static final String LOGIN_ACTION = "com.facebook.stub.LOGIN";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }

    public void onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"))));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException(data == null ? "Facebook login failed" : data.getStringExtra("error")));
        }
    }
}
