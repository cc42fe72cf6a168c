package com.ralvotor.whitelabel.entity.designConfigs;

/** platFormConfig of the config asset. */
public class PlatformConfig {
    public FeaturesConfig featuresConfig;
    public FeedsAdsConfig feedsAdsConfig;
    private String googleClientId;

    public String getGoogleClientId() {
        return googleClientId;
    }
}
