/*
 * Two independent poll switches; both read false when the asset omits them.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** featuresConfig.pollsConfig: polls on the home, and inside category feeds. */
public class PollsConfig {
    private boolean enable;
    private boolean categoryPollEnable;

    public boolean isEnable() {
        return enable;
    }

    public boolean isCategoryPollEnable() {
        return categoryPollEnable;
    }
}
