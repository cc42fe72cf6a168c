/*
 * Creates an AdView sized from a BannerAdConfig, swaps it into the given container and starts its
 * load through AdLoader.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.entity.BannerAdConfig;

import base.core.app.util.ads.AdLoader;

/** Builds and loads the listing banner of a banner-ad row (the context is the activity); with no config the row stays empty. */
public class BannerAdItem {
    private final Context context;
    private final BannerAdConfig config;

    public BannerAdItem(Context context, BannerAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public void attach(LinearLayout container) {
        if (config == null) return;
        AdView adView = new AdView(context);
        // Width and height arrive as strings; a non-numeric value throws NumberFormatException.
        adView.setAdSize(new AdSize(Integer.parseInt(config.getWidth()), Integer.parseInt(config.getHeight())));
        adView.setAdUnitId(config.getBannerAdUnitID());
        // Clearing first keeps a rebind from stacking a second ad in the same rows container.
        container.removeAllViews();
        container.addView(adView);
        // Throws ClassCastException unless the context given to the constructor is an Activity.
        new AdLoader((Activity) context).loadAd(adView, "listing", 2);
    }
}
