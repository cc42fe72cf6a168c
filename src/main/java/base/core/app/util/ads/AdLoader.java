/*
 * Requests a banner on a given AdView and reports the request, the load and the failure to
 * analytics. The outcome also goes to a listener, which must be set with setListener before
 * loadAd. In debug builds the request is marked as coming from a test device. The return value
 * names the slot kind for the caller.
 */
package base.core.app.util.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import lib.core.app.utils.ads.AdErrorMapper;

/** Requests banner ads and reports each outcome to the listener set just before the request, and to analytics. */
public class AdLoader {

    /**
     * Receives the outcome of one loadAd call.
     */
    public interface Listener {
        void onAdFailed(int error);

        void onSuccess();
    }

    private final Activity activity;
    private Listener listener;

    public AdLoader(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Loads the banner; slotKind 1 is a top banner, 2 a listing banner. Returns the kind's name. */
    public String loadAd(AdView adView, String placement, int slotKind) {
        // The listener is read once per call, so a later setListener does not redirect outcomes of
        // loads already started.
        final Listener current = listener;
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance(activity);
        // Used as the screen name in every analytics event of this load.
        final String screen = activity.getLocalClassName();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                tracker.trackAdLoaded("banner", screen, placement, 1, adView.getAdUnitId());
                if (current != null) current.onSuccess();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The failure is logged with its readable message from getErrorMessage, and the
                // raw code is passed to the listener.
                tracker.trackAdFailed("banner", screen, placement, 0, getErrorMessage(errorCode), adView.getAdUnitId());
                if (current != null) current.onAdFailed(errorCode);
            }
        });
        // Logged before the request goes out, so each loaded or failed event follows a request
        // event for the same placement.
        tracker.trackAdRequest("banner", screen, placement, adView.getAdSize(), adView.getAdUnitId());
        AdRequest.Builder builder = new AdRequest.Builder();
        if (Helper.isDebugMode(activity)) {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        }
        adView.loadAd(builder.build());
        // Any kind other than 1, such as 0 or 3, is named listing-banner.
        return slotKind == 1 ? "top-banner" : "listing-banner";
    }

    /** Readable text for an ad error code. */
    public String getErrorMessage(int errorCode) {
        return AdErrorMapper.getErrorMessage(errorCode);
    }
}
