/*
 * A card that requests the stories endpoint for its category's id and shows each returned title as
 * a row. A category must be set, since its id builds the URL.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.widget.LinearLayout;

import com.ralvotor.whitelabel.entity.AppConfiguration;

import app.common.android.util.network.NetworkManager;

/** Design 42: the latest stories of one category. */
public class MyNewsEpoxyModel extends SectionEpoxyModel {
    @Override
    protected void load(LinearLayout view) {
        NetworkManager.getInstance(view.getContext()).getJson(AppConfiguration.NEWS_FOR_ME_URL + "stories/" + category.categoryId, rowsOf(view, null), failed(view), false);
    }
}
