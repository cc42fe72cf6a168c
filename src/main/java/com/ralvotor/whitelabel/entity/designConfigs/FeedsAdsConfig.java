package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.FabricateAdConfig;

/** platFormConfig.feedsAdsConfig: ads in the feeds, photo stories and notification hub. */
public class FeedsAdsConfig {
    public boolean status;
    public boolean nativeAdsEnabled;
    public boolean bannerAdsEnabled;
    public BannerAdConfig bannerAdConfig;
    public ProgrammaticAdsConfig programmaticAdsConfig;
    public FabricateAdConfig fabricateAdConfig;
    public ListingNativeAdConfig listingNativeAdConfig;
}
