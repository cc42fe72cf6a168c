package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.Category;

/** The feed of the category handed in the "custom_cat_object" extra. */
public class CustomCategoryActivity extends CommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Category category = (Category) getIntent().getSerializableExtra("custom_cat_object");
        TextView title = new TextView(this);
        title.setText(category.Name);
        setContentView(title);
        setTitle(category.Name);
    }
}
