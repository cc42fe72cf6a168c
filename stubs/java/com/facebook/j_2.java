/*
 * Stand-in for the Facebook SDK's FacebookSdk (called under its obfuscated name j_2): the Facebook
 * sign-in service is not rebuilt. sdkInitialize (w) has nothing to set up here.
 */
package com.facebook;

import android.content.Context;

public final class j_2 {
    private j_2() {
    }

    /** sdkInitialize(Context). */
    public static void w(Context context) {
    }
}
