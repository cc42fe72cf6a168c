/*
 * Stand-in for Google Mobile Ads' native ad (UnifiedNativeAd, named j_2 in the code; an ad service, not rebuilt).
 * load reports, on the main thread, a native ad for a non-empty unit id and failed (ERROR_CODE_INVALID_REQUEST)
 * otherwise; the ad's headline names its unit.
 */
package com.google.android.gms.ads.formats;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class j_2 {

    public interface LoadListener {
        void onLoaded(j_2 ad);

        void onFailed(int errorCode);
    }

    private final String headline;

    private j_2(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public static void load(String adUnitId, AdRequest request, LoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request != null && adUnitId != null && !adUnitId.isEmpty()) listener.onLoaded(new j_2("Ad · " + adUnitId));
            else listener.onFailed(AdView.ERROR_CODE_INVALID_REQUEST);
        });
    }
}
