/*
 * Gson-mapped named banner slots, each an AdConfig. A missing slot is null rather than a disabled
 * AdConfig, so a null check is needed before calling isEnable.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** Programmatic banner slots of the config asset. */
public class ProgrammaticAdsConfig {
    public AdConfig topAdConfig;
    public AdConfig recentIssueAdConfig;
    public AdConfig recentClipsAdConfig;

    /** One banner slot: on/off, unit id, size in dp as integer strings. */
    public static class AdConfig {
        private boolean enable;
        private String adUnitID;
        private String width;
        private String height;

        public boolean isEnable() {
            return enable;
        }

        public String getAdUnitID() {
            return adUnitID;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }
}
