/*
 * Stand-in for the Facebook SDK's FacebookSdk: the Facebook sign-in service is not rebuilt, so
 * sdkInitialize has nothing to set up here.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
