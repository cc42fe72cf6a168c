package base.core.app.util.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** Loads banner ads. */
public class AdLoader {
    private final Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    /** Requests an ad into the AdView; returns the placement. */
    public String loadAd(AdView adView, String placement, int adType) {
        adView.loadAd(new AdRequest.Builder().build());
        return placement;
    }
}
