/*
 * Keeps MyNewsEpoxyModel's loading of the category's stories and makes the card's title open that
 * category.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.widget.LinearLayout;

import com.ralvotor.whitelabel.mvp.CategoryClickListener;
import com.rnv.tgnews.R;

/** Design 37: a category's posts; tapping the category's name hands it to the listener. */
public class FeedPostsEpoxyModel extends MyNewsEpoxyModel {
    private CategoryClickListener categoryClickListener;

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public void bind(LinearLayout view) {
        super.bind(view);
        // Runs after super.bind, which clears the title's listener; the listener must be set, or a
        // tap throws NullPointerException.
        view.findViewById(R.id.nfm_title).setOnClickListener(v -> categoryClickListener.onCategoryClick(category));
    }
}
