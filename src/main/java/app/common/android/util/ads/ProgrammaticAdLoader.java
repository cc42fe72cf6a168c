/*
 * Puts a ready AdView into a container and requests an ad. A listener attached to the view retries
 * on failure until the attempt limit is reached. The container becomes visible on success. After
 * the last failure it is hidden, the failure is logged to analytics and the optional callback is
 * told. The callback may be swapped with setAdListener at any time; each event reads the current
 * value.
 */
package app.common.android.util.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

/** Loads a prepared AdView (size and unit id set) into a container, trying up to a given number of times. */
public class ProgrammaticAdLoader {
    private final Activity activity;
    private final LinearLayout container;
    private AdListenerCallback listener;

    public ProgrammaticAdLoader(Activity activity, AdListenerCallback listener, LinearLayout container) {
        this.activity = activity;
        this.listener = listener;
        this.container = container;
    }

    public void setAdListener(AdListenerCallback listener) {
        this.listener = listener;
    }

    /** Shows the ad in the container once loaded; after maxAttempts failed loads the container is hidden. */
    public void loadAd(final AdView adView, final String adSlot, final int maxAttempts) {
        // Clearing first keeps a single ad view in the container when loadAd is called again on
        // the same container.
        container.removeAllViews();
        container.addView(adView);
        adView.setAdListener(new AdListener() {
            private int attempts = 1;

            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Example with maxAttempts 3: failures one and two retry, and the third hides the
                // container; with maxAttempts 1 the first failure is final.
                if (attempts++ < maxAttempts) {
                    adView.loadAd(new AdRequest.Builder().build());
                    return;
                }
                container.setVisibility(View.GONE);
                AnalyticsTracker.getInstance(activity).logAdFailure("banner", activity.getClass().getName(), adSlot, "load_failed_" + errorCode);
                if (listener != null) listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdClosed();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
