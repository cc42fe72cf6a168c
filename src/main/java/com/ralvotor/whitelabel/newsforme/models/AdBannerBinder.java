/*
 * Builds a Google Mobile Ads banner from a config and puts it into a caller's LinearLayout. attach
 * is the only public entry and hands off to loadBanner. loadBanner sizes the banner from the
 * config's width and height strings, swaps out any earlier banner in the container, and asks
 * AdLoader to fetch an ad. The context must be an Activity, because it is cast to one for the
 * loader.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

import base.core.app.util.ads.AdLoader;

public class AdBannerBinder {
    private Context context;
    private ProgrammaticAdsConfig.AdConfig adConfig;

    public AdBannerBinder(Context context, ProgrammaticAdsConfig.AdConfig adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    private void loadBanner(LinearLayout container){
        if (adConfig!=null ) {
            if (adConfig.isEnable() && container!=null) {
                // Width and height arrive as strings: "320" and "50" give a 320 by 50 size. A
                // non-numeric value throws NumberFormatException before the container is touched.
                AdSize adSize = new AdSize(Integer.parseInt(adConfig.getWidth()), Integer.parseInt(adConfig.getHeight()));
                AdView adView = new AdView(context);
                adView.setAdSize(adSize);
                adView.setAdUnitId(adConfig.getAdUnitID());
                // Clearing first means a repeated attach replaces the earlier banner instead of
                // stacking a second one. The earlier banner is destroyed as it goes.
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof AdView) {
                        ((AdView) container.getChildAt(i)).destroy();
                    }
                }
                container.removeAllViews();
                container.addView(adView);
                AdLoader adLoader = new AdLoader((Activity) context);
                adLoader.loadAd(adView, "epoxy", 1);
            }else{
                // This branch is reached when the config is disabled or the container is null.
                // Only the null-container case is logged, so a disabled config is skipped
                // silently.
                if (container == null)
                   AnalyticsTracker.getInstance(context).logAdFailure("banner",AdBannerBinder.class.getName(), "Banner-top", "ui is null, check code");
            }

        }


    }
    public void attach(LinearLayout container) {
        if (adConfig!=null) {
            loadBanner(container);
        }
    }
}
