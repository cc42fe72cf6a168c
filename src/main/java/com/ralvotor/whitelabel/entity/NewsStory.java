/*
 * A feed row whose postType decides how FeedAdapter draws it. The inherited AdSlot fields carry a
 * banner, and pollList carries polls. Only title and pollList sit behind accessors; postId, guid
 * and postType are public fields.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;

import com.ralvotor.whitelabel.polls.Poll;

import java.util.ArrayList;

/**
 * One feed row: a story (postType from the server), or a slot the feed adds: "bannerAds"/"topAds" (an AdView),
 * "nativeAds" (filled from the native ad queue) or "post_type_polls" (polls).
 */
public class NewsStory extends AdSlot {
    public String postId;
    public String guid;
    public String postType;
    private String title;
    /**
     * Starts empty, so a poll row with no polls set draws nothing.
     */
    private ArrayList<Poll> pollList = new ArrayList<>();

    public NewsStory() {
    }

    /**
     * The context is ignored; this builds the same empty row as the no-argument constructor.
     */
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

    public ArrayList<Poll> getPollList() {
        return pollList;
    }

    public void setPollList(ArrayList<Poll> pollList) {
        this.pollList = pollList;
    }
}
