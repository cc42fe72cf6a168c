/*
 * Declares the extra callbacks a login flow sends its starting screen.
 */
package com.ralvotor.whitelabel.mvp;

/** The login flow's contract with the screens that start it. */
public interface LoginContract {

    /** Callbacks a screen gets from the login flow besides SessionManager.SessionCallback. */
    interface LoginCallback {
        void onLoginCancelled();

        void onRequestStoragePermission();
    }
}
