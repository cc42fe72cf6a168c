/*
 * One photo stories row whose post fields are fixed at construction. Only postType can change, and
 * the inherited AdSlot fields carry the banner when the row is a banner slot.
 */
package com.ralvotor.whitelabel.entity;

/** One row of the photo stories list: a post from the server, or a banner slot (postType "bannerAds"). */
public class FabricationModel extends AdSlot {
    public final String videoId;
    public final String coverImage;
    public final String title;
    public final String videoUrl;
    public final String createdOn;
    public final String shareUrl;
    /**
     * The constructor does not set it, so it stays null until a caller assigns it.
     */
    public String postType;

    public FabricationModel(String videoId, String coverImage, String title, String videoUrl, String createdOn, String shareUrl) {
        this.videoId = videoId;
        this.coverImage = coverImage;
        this.title = title;
        this.videoUrl = videoUrl;
        this.createdOn = createdOn;
        this.shareUrl = shareUrl;
    }
}
