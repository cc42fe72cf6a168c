/*
 * Fetches one category's banners as JSON from the News For Me endpoint. The caller gets the result
 * or the error through the listeners it passes. AppConfiguration must be loaded first, or the URL
 * starts with "null".
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;

import com.android.volley.Response;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;

import org.json.JSONObject;

import app.common.android.util.network.NetworkManager;

/** Loads the banners of one category. */
public class BannerPresenter {
    private final Context context;
    private final Category category;

    public BannerPresenter(Context context, Category category) {
        this.context = context;
        this.category = category;
    }

    public void load(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // For categoryId "5" the URL is NEWS_FOR_ME_URL + "banners/5". The final false is passed
        // to NetworkManager unchanged.
        NetworkManager.getInstance(context).getJson(AppConfiguration.NEWS_FOR_ME_URL + "banners/" + category.categoryId, listener, errorListener, false);
    }
}
