/*
 * Stand-in for Firebase Analytics (an analytics service, not rebuilt): keeps the calls the app makes
 * and writes each event to the log under the tag "FirebaseAnalytics"; nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any event name is logged here, while Firebase Analytics drops events with invalid names.
        Log.i("FirebaseAnalytics", name + (params == null ? "" : " " + params));
    }
}
