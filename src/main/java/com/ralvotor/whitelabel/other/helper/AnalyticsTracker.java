package com.ralvotor.whitelabel.other.helper;

import com.google.android.gms.ads.AdSize;
import android.os.Bundle;
import android.content.Context;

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

    private void log(String event, String... pairs) {
        android.os.Bundle params = new android.os.Bundle();
        for (int i = 0; i + 1 < pairs.length; i += 2) params.putString(pairs[i], pairs[i + 1]);
        analytics.logEvent(event, params);
    }

    /** An ad that was not requested, and why. */
    public void logAdFailure(String adType, String screen, String placement, String reason) {
        log("ad_skipped", "ad_type", adType, "screen", screen, "placement", placement, "reason", reason);
    }

    public void trackAdRequest(String adType, String screen, String placement, com.google.android.gms.ads.AdSize size, String adUnitId) {
        log("ad_request", "ad_type", adType, "screen", screen, "placement", placement, "size", String.valueOf(size), "ad_unit_id", adUnitId);
    }

    public void trackAdFailed(String adType, String screen, String placement, int status, String errorMessage, String adUnitId) {
        log("ad_failed", "ad_type", adType, "screen", screen, "placement", placement, "status", String.valueOf(status), "error", errorMessage, "ad_unit_id", adUnitId);
    }

    public void trackAdLoaded(String adType, String screen, String placement, int status, String adUnitId) {
        log("ad_loaded", "ad_type", adType, "screen", screen, "placement", placement, "status", String.valueOf(status), "ad_unit_id", adUnitId);
    }

    public void logScreen(String screenName, Context context) {
        log("screen_view", "screen_name", screenName);
    private void logAd(String event, String adType, String screen, String placement, String detail, String adUnitId) {
        Bundle params = new Bundle();
        params.putString("ad_type", adType);
        params.putString("screen", screen);
        params.putString("placement", placement);
        params.putString("detail", detail);
        params.putString("ad_unit_id", adUnitId);
        analytics.logEvent(event, params);
    }

    /** An ad that was not requested (switched off, no unit id, ...) and why. */
    public void logAdFailure(String adType, String screen, String placement, String reason) {
        logAd("ad_failure", adType, screen, placement, reason, null);
    }

    public void trackAdRequest(String adType, String screen, String placement, AdSize size, String adUnitId) {
        logAd("ad_request", adType, screen, placement, String.valueOf(size), adUnitId);
    }

    public void trackAdFailed(String adType, String screen, String placement, int status, String errorText, String adUnitId) {
        logAd("ad_failed", adType, screen, placement, status + " " + errorText, adUnitId);
    }

    public void trackAdLoaded(String adType, String screen, String placement, int status, String adUnitId) {
        logAd("ad_loaded", adType, screen, placement, String.valueOf(status), adUnitId);
    }

    /** An event about one item of a list: its name and index. */
    public void trackEvent(String event, String name, int index, String extra) {
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putInt("index", index);
        params.putString("extra", extra);
        analytics.logEvent(event, params);
    }
}
