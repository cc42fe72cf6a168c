package com.ralvotor.whitelabel.newsforme;

import android.content.Intent;

import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.Category;

/** News For Me (its sections are issue 8's); FeedController opens a tapped category through openCategory. */
public class NewsForMeActivity extends CommonActivity {

    public void openCategory(Category category, boolean flag, int index) {
        startActivity(new Intent(this, CustomCategoryActivity.class).putExtra(CustomCategoryActivity.EXTRA_CATEGORY, category));
    }
}
