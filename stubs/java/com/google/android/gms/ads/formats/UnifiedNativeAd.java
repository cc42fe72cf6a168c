/*
 * Stand-in for Google Mobile Ads' native ad, UnifiedNativeAd (an ad service, not rebuilt).
 * load reports, on the main thread, a native ad for a non-empty unit id and failed (ERROR_CODE_INVALID_REQUEST)
 * otherwise; the ad's headline names its unit.
 */
package com.google.android.gms.ads.formats;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class UnifiedNativeAd {

    public interface LoadListener {
        void onLoaded(UnifiedNativeAd ad);

        void onFailed(int errorCode);
    }

    private final String headline;

    private UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * Google Mobile Ads has no such static load; native ads come through an AdLoader.
     */
    public static void load(String adUnitId, AdRequest request, LoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request != null && adUnitId != null && !adUnitId.isEmpty()) listener.onLoaded(new UnifiedNativeAd("Ad · " + adUnitId));
            else listener.onFailed(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }
}
