package com.ralvotor.whitelabel.entity.designConfigs;

/** platFormConfig.featuresConfig of the config asset. */
public class FeaturesConfig {
}
