/*
 * Gson-mapped group of feature settings, the login gate and polls; each is null when omitted.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;

/** platFormConfig.featuresConfig of the config asset. */
public class FeaturesConfig {
    public ReadAfterLoginConfig readAfterLoginConfig;
    public PollsConfig pollsConfig;
}
