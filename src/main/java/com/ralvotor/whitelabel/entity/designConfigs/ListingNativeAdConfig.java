/*
 * Gson-mapped native ad settings for listings. The count is 0 and the unit id null when the asset
 * omits them.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** feedsAdsConfig.listingNativeAdConfig: the native ad unit and the number of stories between two native ads. */
public class ListingNativeAdConfig {
    private int nativeAdsCount;
    private String adUnitID;

    public int getNativeAdsCount() {
        return nativeAdsCount;
    }

    public String getAdUnitID() {
        return adUnitID;
    }
}
