/*
 * Reads a Category from the intent, titles the screen with its name and lets a FeedController fill
 * the screen. A category with a link gets the web_category layout and setupWebView; any other
 * category gets the feed_view layout and setupView.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

/** The feed of the Category handed in "custom_cat_object", or its page when it is a web category (has a link). */
public class CustomCategoryActivity extends CommonActivity {
    public static final String EXTRA_CATEGORY = "custom_cat_object";
    FeedController feedController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfiguration.getInstance(this);
        // The extra is required, because category.Name is read right after the cast.
        Category category = (Category) getIntent().getSerializableExtra(EXTRA_CATEGORY);
        setTitle(category.Name);
        feedController = new FeedController();
        if (Helper.isNotNullOrEmpty(category.link)) {
            // Each layout is set before the controller is handed a root view looked up from it, so
            // findViewById can find that view.
            setContentView(R.layout.web_category);
            feedController.setupWebView(findViewById(android.R.id.content), category, this);
        } else {
            setContentView(R.layout.feed_view);
            feedController.setupView(findViewById(R.id.feed_root), this, category, false, true);
        }
    }
}
