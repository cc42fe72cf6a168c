package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;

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

    public void trackAdRequest(String adType, String screen, String placement, AdSize size, String adUnitId) {
        analytics.logEvent("ad_request", adParams(adType, screen, placement, adUnitId));
    }

    public void trackAdFailed(String adType, String screen, String placement, int status, String error, String adUnitId) {
        Bundle params = adParams(adType, screen, placement, adUnitId);
        params.putInt("status", status);
        params.putString("error", error);
        analytics.logEvent("ad_failed", params);
    }

    public void trackAdLoaded(String adType, String screen, String placement, int status, String adUnitId) {
        Bundle params = adParams(adType, screen, placement, adUnitId);
        params.putInt("status", status);
        analytics.logEvent("ad_loaded", params);
    }

    private static Bundle adParams(String adType, String screen, String placement, String adUnitId) {
        Bundle params = new Bundle();
        params.putString("ad_type", adType);
        params.putString("screen", screen);
        params.putString("placement", placement);
        params.putString("ad_unit_id", adUnitId);
        return params;
    }
}
