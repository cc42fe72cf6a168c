package com.ralvotor.whitelabel.other.helper;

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

    /** A News For Me section was built. */
    public void trackSectionImpression(String sectionId, String sectionType, String sectionName) {
        android.os.Bundle params = new android.os.Bundle();
        params.putString("section_id", sectionId);
        params.putString("section_type", sectionType);
        params.putString("section_name", sectionName);
        analytics.logEvent("nfm_section_impression", params);
    }

    /** A user of the News For Me audience was shown a category's posts. */
    public void trackNewsForMeAudience(String categoryId, String categoryName) {
        android.os.Bundle params = new android.os.Bundle();
        params.putString("category_id", categoryId);
        params.putString("category_name", categoryName);
        analytics.logEvent("nfm_audience", params);
    }

    /** An ad was not requested (adType, screen, placement, reason). */
    public void logAdFailure(String adType, String screen, String placement, String reason) {
        android.os.Bundle params = new android.os.Bundle();
        params.putString("ad_type", adType);
        params.putString("screen", screen);
        params.putString("placement", placement);
        params.putString("reason", reason);
        analytics.logEvent("ad_failure", params);
    }
}
