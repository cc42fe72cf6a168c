/*
 * Sends the app's analytics events to Firebase Analytics through one shared instance. Every method
 * builds a Bundle of string or int parameters and hands it, with an event name, to the single
 * FirebaseAnalytics object. The ad methods all go through logAd, so ad events share the same five
 * parameter keys and differ only in the event name and in what the detail holds. Only the context
 * passed on the first getInstance call is ever used.
 */
package com.ralvotor.whitelabel.other.helper;

import com.google.android.gms.ads.AdSize;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's analytics events, on Firebase Analytics. */
public class AnalyticsTracker {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AnalyticsTracker instance;
    private final FirebaseAnalytics analytics;

    private AnalyticsTracker(Context context) {
        // The application context is taken so the singleton holds no activity, whichever context
        // its first caller passes.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * synchronized so two threads calling at once cannot each create an instance; contexts passed
     * on later calls are ignored.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void logEvent(String eventName) {
        // The bare event name goes out with no parameters.
        analytics.logEvent(eventName, null);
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

    /**
     * Wraps one string under the key "value", the parameter the subscription, screen and share
     * events have in common.
     */
    private static Bundle value(String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        return params;
    }

    /**
     * detail carries the event's own text: the failure reason, the ad size, or the status with
     * error text. Values passed as null are still put in the Bundle as null strings.
     */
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
        // The size is logged in its string form, so a null size becomes the text "null".
        logAd("ad_request", adType, screen, placement, String.valueOf(size), adUnitId);
    }

    public void trackAdFailed(String adType, String screen, String placement, int status, String errorText, String adUnitId) {
        // Status and error text are joined by a space, e.g. status 0 and "Error 3" give "0 Error
        // 3".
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

    /** A News For Me section was built. */
    public void trackSectionImpression(String sectionId, String sectionType, String sectionName) {
        Bundle params = new Bundle();
        params.putString("section_id", sectionId);
        params.putString("section_type", sectionType);
        params.putString("section_name", sectionName);
        analytics.logEvent("nfm_section_impression", params);
    }

    /** A user of the News For Me audience was shown a category's posts. */
    public void trackNewsForMeAudience(String categoryId, String categoryName) {
        Bundle params = new Bundle();
        params.putString("category_id", categoryId);
        params.putString("category_name", categoryName);
        analytics.logEvent("nfm_audience", params);
    }
}
