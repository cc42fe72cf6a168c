/*
 * Base for list rows that can carry a banner: it holds the AdView and its load outcome.
 * FeedAdapter shows the view only when the outcome is 1.
 */
package com.ralvotor.whitelabel.entity;

import com.google.android.gms.ads.AdView;

/** A list row that may hold a banner: its AdView and the banner's outcome (-1 pending, 0 failed, 1 loaded). */
public class AdSlot {
    private AdView adView;
    /**
     * Stays -1 until setAdLoaded is called, so a new slot counts as pending.
     */
    private int adLoaded = -1;

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    /** Records the banner's outcome: 0 failed, 1 loaded. */
    public void setAdLoaded(int loaded) {
        adLoaded = loaded;
    }

    public int getAdLoaded() {
        return adLoaded;
    }
}
