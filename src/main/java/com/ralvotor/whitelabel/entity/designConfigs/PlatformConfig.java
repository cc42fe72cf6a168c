package com.ralvotor.whitelabel.entity.designConfigs;

/** platFormConfig of the config asset. */
public class PlatformConfig {
    public FeaturesConfig featuresConfig;
}
