/*
 * Builds the e-paper bottom banner from the platform ad config and hands it to
 * ProgrammaticAdLoader, which puts it in the container and loads it with a single attempt. When
 * the config has no ad unit id, the failure goes to analytics instead and no request is made. The
 * caller gets the AdView back in both cases.
 */
package app.common.android.util.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

/** The e-paper screens' bottom banner: made from platFormConfig.epaperAdsConfig.bannerAdConfig and loaded into a container. */
public class BannerAdLoader {
    private final LinearLayout container;
    private final Activity activity;
    private final boolean hideWhenFailed;
    private final String adSlot;

    /** hideWhenFailed: hide the container when no ad unit is configured (a failed load always hides it). */
    public BannerAdLoader(LinearLayout container, Activity activity, Boolean hideWhenFailed, String adSlot) {
        this.container = container;
        this.activity = activity;
        // A null Boolean counts as false here, so the container stays visible unless true was
        // passed.
        this.hideWhenFailed = Boolean.TRUE.equals(hideWhenFailed);
        this.adSlot = adSlot;
    }

    /** Creates the banner, adds it to the container, starts its load and returns it. */
    public AdView load() {
        BannerAdConfig config = AppConfiguration.getInstance(activity).platFormConfig.epaperAdsConfig.bannerAdConfig;
        AdView adView = new AdView(activity);
        // A null config, a null id and an empty id all take the same path and are logged under one
        // reason.
        if (config == null || config.getBannerAdUnitID() == null || config.getBannerAdUnitID().isEmpty()) {
            AnalyticsTracker.getInstance(activity).logAdFailure("banner", activity.getClass().getName(), adSlot, "ad_unit_id_empty");
            if (hideWhenFailed) container.setVisibility(View.GONE);
            // The returned view has no size or unit id and has not been added to the container.
            return adView;
        }
        // Width and height come as strings; a value such as "320" parses, but a non-numeric one
        // makes Integer.parseInt throw NumberFormatException.
        adView.setAdSize(new AdSize(Integer.parseInt(config.getWidth()), Integer.parseInt(config.getHeight())));
        adView.setAdUnitId(config.getBannerAdUnitID());
        // With no callback, only the loader itself reacts to the outcome: the container is shown
        // on load and hidden on final failure.
        ProgrammaticAdLoader loader = new ProgrammaticAdLoader(activity, null, container);
        loader.loadAd(adView, adSlot, 1);
        return adView;
    }
}
