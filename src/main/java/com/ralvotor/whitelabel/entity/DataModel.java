/*
 * Pairs a category with its mutable story list and its design settings. The list is held by
 * reference, not copied, so the feed loader and FeedAdapter work on the same rows.
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;

import java.util.ArrayList;

/** One feed section: a category and the rows shown for it (stories, ad slots, poll rows). */
public class DataModel {
    public Category category;
    public ArrayList<NewsStory> newStories;
    public String designType;
    public SectionConfig categoryConfig;

    public DataModel(Category category, ArrayList<NewsStory> stories, String designType, SectionConfig categoryConfig) {
        this.category = category;
        // Stored as given, so any later change to the caller's list also changes this model's
        // rows.
        this.newStories = stories;
        this.designType = designType;
        this.categoryConfig = categoryConfig;
    }

    /** The live list: callers add to it and clear it. */
    public ArrayList<NewsStory> getNewStories() {
        return newStories;
    }

    /**
     * Replaces the reference; anyone still holding the old list keeps the old rows.
     */
    public void setNewStories(ArrayList<NewsStory> newStories) {
        this.newStories = newStories;
    }
}
