package com.ralvotor.whitelabel.entity;

import com.google.android.gms.ads.AdView;

/** One row of the photo stories list: a post from the server, or a banner slot (postType "bannerAds"). */
public class FabricationModel {
    public final String videoId;
    public final String coverImage;
    public final String title;
    public final String videoUrl;
    public final String createdOn;
    public final String shareUrl;
    public String postType;
    private AdView adView;
    /** 1 once the slot's banner has loaded, 0 when it failed. */
    public int adLoaded;

    public FabricationModel(String videoId, String coverImage, String title, String videoUrl, String createdOn, String shareUrl) {
        this.videoId = videoId;
        this.coverImage = coverImage;
        this.title = title;
        this.videoUrl = videoUrl;
        this.createdOn = createdOn;
        this.shareUrl = shareUrl;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void isAdLoaded(int loaded) {
        adLoaded = loaded;
    }
}
