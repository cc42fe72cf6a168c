/*
 * Gson-mapped platform block holding feature switches, feed and e-paper ad settings (both
 * FeedsAdsConfig), the sign-in client id and viewer and title flags. Missing booleans read false.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** platFormConfig of the config asset. */
public class PlatformConfig {
    public FeaturesConfig featuresConfig;
    public FeedsAdsConfig feedsAdsConfig;
    private String googleClientId;

    public String getGoogleClientId() {
        return googleClientId;
    }

    public FeedsAdsConfig epaperAdsConfig;
    public boolean isHdEpaper;
    private boolean shouldEnableClipInViewer;
    private boolean shouldSubscribeTitle;

    public boolean isShouldEnableClipInViewer() {
        return shouldEnableClipInViewer;
    }

    /**
     * The getter drops the "is" prefix, unlike isShouldEnableClipInViewer.
     */
    public boolean shouldSubscribeTitle() {
        return shouldSubscribeTitle;
    }
}
