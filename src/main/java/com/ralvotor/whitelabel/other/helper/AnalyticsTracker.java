package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import android.os.Bundle;

/** The app's analytics events, on Firebase Analytics. */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private final FirebaseAnalytics analytics;

    private AnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void logEvent(String eventName) {
        analytics.logEvent(eventName, null);
    }

    public void logScreen(String screenName, Context context) {
        analytics.logEvent("screen_view", value(screenName));
    }

    public void logShare(String message) {
        analytics.logEvent("share", value(message));
    }

    private static Bundle value(String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        return params;
    }
}
