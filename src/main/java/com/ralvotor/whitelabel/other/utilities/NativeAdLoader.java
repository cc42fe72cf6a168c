/*
 * Loads a batch of native ads one request at a time and returns them together. loadAds reads the
 * listing ad unit from the app configuration, sets the loading flag and starts loadNext. loadNext
 * requests one ad, records the request and its result through AnalyticsTracker, and calls itself
 * from the load callback with one fewer left. When none are left it clears the flag and hands the
 * queue to the callback.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.ListingNativeAdConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

import java.util.LinkedList;
import java.util.Queue;

/** Loads native ads of the listing unit (feedsAdsConfig.listingNativeAdConfig) and hands them over as a queue. */
public class NativeAdLoader {

    public interface QueueCallback {
        void onQueueReady(Queue<UnifiedNativeAd> queue);
    }

    /**
     * True from loadAds until just before the callback runs; callers read it through isLoading.
     */
    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    /** Requests count ads one after another, then hands the loaded ones over. The two flags are not used. */
    public void loadAds(Context context, int count, QueueCallback callback, boolean flagA, boolean flagB) {
        // Uses the no-argument getInstance, so the configuration must already be loaded. A missing
        // listing config leaves the unit null.
        ListingNativeAdConfig config = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.listingNativeAdConfig;
        String unit = config == null ? null : config.getAdUnitID();
        loading = true;
        loadNext(context, unit, count, new LinkedList<>(), callback);
    }

    private void loadNext(Context context, String unit, int left, Queue<UnifiedNativeAd> queue, QueueCallback callback) {
        // count must not be negative, since left only counts down to zero; a count of 0 hands over
        // an empty queue at once.
        if (left == 0) {
            loading = false;
            callback.onQueueReady(queue);
            return;
        }
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
        tracker.trackAdRequest("native", NativeAdLoader.class.getName(), "listing", null, unit);
        UnifiedNativeAd.load(unit, new AdRequest.Builder().build(), new UnifiedNativeAd.LoadListener() {
            @Override
            public void onLoaded(UnifiedNativeAd ad) {
                tracker.trackAdLoaded("native", NativeAdLoader.class.getName(), "listing", 1, unit);
                queue.add(ad);
                // Failures also count down, so the queue holds only the ads that loaded: asking
                // for 3 with one failure yields 2.
                loadNext(context, unit, left - 1, queue, callback);
            }

            @Override
            public void onFailed(int errorCode) {
                tracker.trackAdFailed("native", NativeAdLoader.class.getName(), "listing", 0, "Error " + errorCode, unit);
                loadNext(context, unit, left - 1, queue, callback);
            }
        });
    }
}
