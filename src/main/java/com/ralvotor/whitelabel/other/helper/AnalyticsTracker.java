package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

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

    /** An ad slot that was not requested or did not load, and why. */
    public void logAdFailure(String adType, String screenClass, String adSlot, String reason) {
        Bundle params = new Bundle();
        params.putString("ad_type", adType);
        params.putString("screen", screenClass);
        params.putString("ad_slot", adSlot);
        params.putString("reason", reason);
        analytics.logEvent("ad_failure", params);
    }

    public void logSubscription(String message) {
        analytics.logEvent("subscription", value(message));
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
