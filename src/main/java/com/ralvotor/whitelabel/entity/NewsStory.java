package com.ralvotor.whitelabel.entity;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.polls.Poll;

import java.util.ArrayList;

/**
 * One feed row: a story (postType from the server), or a slot the feed adds: "bannerAds"/"topAds" (an AdView),
 * "nativeAds" (filled from the native ad queue) or "post_type_polls" (polls).
 */
public class NewsStory {
    public String postId;
    public String guid;
    public String postType;
    private String title;
    private AdView adView;
    /** -1 not yet known, 0 failed, 1 loaded */
    private int adLoaded = -1;
    private ArrayList<Poll> pollList = new ArrayList<>();

    public NewsStory() {
    }

    public NewsStory(Context context) {
    }

    public String getPostType() {
        return postType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    /** Records the ad's outcome: 0 failed, 1 loaded. */
    public void isAdLoaded(int loaded) {
        adLoaded = loaded;
    }

    public int getAdLoaded() {
        return adLoaded;
    }

    public ArrayList<Poll> getPollList() {
        return pollList;
    }

    public void setPollList(ArrayList<Poll> pollList) {
        this.pollList = pollList;
    }
}
