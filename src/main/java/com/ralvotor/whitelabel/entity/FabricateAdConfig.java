/*
 * Gson-mapped settings for banners in the photo stories list. Fields default to false, 0 or null
 * when omitted, and the size stays as strings.
 */
package com.ralvotor.whitelabel.entity;

/** Banners in the photo stories list: on/off, the number of posts between two banners, size and unit id. */
public class FabricateAdConfig {
    private boolean fabricateAdsEnabled;
    private int fabricateAdsCount;
    private String width;
    private String height;
    private String fabricateAdUnitID;

    public boolean getFabricateAdsEnabled() {
        return fabricateAdsEnabled;
    }

    /**
     * Reads 0 when the asset omits it.
     */
    public int getFabricateAdsCount() {
        return fabricateAdsCount;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getFabricateAdUnitID() {
        return fabricateAdUnitID;
    }
}
