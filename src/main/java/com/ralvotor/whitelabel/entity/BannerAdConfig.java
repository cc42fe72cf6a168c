/*
 * Gson-mapped listing banner settings. Width and height stay strings, so consumers must parse
 * them.
 */
package com.ralvotor.whitelabel.entity;

/** Listing banners: unit ids, size in dp as integer strings, and the number of rows between two banners. */
public class BannerAdConfig {
    private String bannerAdUnitID;
    private String[] adsArrayForListing;
    private String width;
    private String height;
    /**
     * Public and read directly. It is 0 when the asset omits it.
     */
    public int bannerAdsAndroidCount;

    public String getBannerAdUnitID() {
        return bannerAdUnitID;
    }

    public String[] getAdsArrayForListing() {
        return adsArrayForListing;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
