/*
 * Builds a home Category (id "0", type "news", localized name) and hands it to a FeedController on
 * the main layout. It wires the notification hub button to show NotificationHubFragment over the
 * content with a back-stack entry. When no language has been saved yet, it launches
 * ChooseLanguage. showCategory and openNewsForMe are entry points that open further screens.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

/** The app's start: the home feed (category "0") through FeedController; a tapped category opens its own feed. */
public class MainActivityNewDesign extends CommonActivity {
    FeedController feedController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfiguration.getInstance(this);
        setContentView(R.layout.activity_main_new_design);
        Category home = new Category();
        home.categoryId = "0";
        home.Name = getString(R.string.feed_home);
        home.type = "news";
        feedController = new FeedController();
        feedController.setupView(findViewById(R.id.feed_root), this, home, false, true);
        // Replacing android.R.id.content covers the whole screen, and addToBackStack lets Back
        // return to the feed.
        findViewById(R.id.notificationHubButton).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new NotificationHubFragment()).addToBackStack(null).commit());
        // On the first start the content language is chosen, before the notification hub asks for it.
        if (Helper.getStringPreference(this, ChooseLanguage.class.getName(), ChooseLanguage.SELECTED_LANGUAGE_KEY).isEmpty()) {
            // This runs on every create until a code is saved, so leaving the picker without
            // choosing brings it back the next time.
            startActivity(new Intent(this, ChooseLanguage.class));
        }
    }

    /** Opens the category's feed (or its web page). */
    public void showCategory(Category category, boolean flag, int index) {
        // The Category travels as an extra under the key that CustomCategoryActivity reads back
        // with getSerializableExtra.
        startActivity(new Intent(this, CustomCategoryActivity.class).putExtra(CustomCategoryActivity.EXTRA_CATEGORY, category));
    }

    /** The "News For Me" button. */
    public void openNewsForMe(android.view.View button) {
        // The View parameter lets this method serve as an android:onClick handler in a layout.
        startActivity(new Intent(this, com.ralvotor.whitelabel.newsforme.NewsForMeActivity.class));
    }
}
