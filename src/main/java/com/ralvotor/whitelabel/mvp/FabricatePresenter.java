/*
 * Two entry points for the photo stories block. load fetches the latest posts as JSON through
 * NetworkManager and hands the outcome to the caller's listeners. openAllPosts starts
 * FabricateAllPostActivity from the held context.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

import app.common.android.util.network.NetworkManager;

/** Loads the latest photo stories and opens the full list. */
public class FabricatePresenter {
    private final Context context;

    public FabricatePresenter(Context context) {
        this.context = context;
    }

    public void load(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The URL is NEWS_FOR_ME_URL + "photostories", with no paging parameter.
        NetworkManager.getInstance(context).getJson(AppConfiguration.NEWS_FOR_ME_URL + "photostories", listener, errorListener, false);
    }

    public void openAllPosts() {
        context.startActivity(new Intent(context, com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity.class));
    }
}
