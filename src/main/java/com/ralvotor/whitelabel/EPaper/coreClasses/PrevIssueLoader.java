/*
 * Fetches a JSON issue list through the shared NetworkManager and turns each entry of its "data"
 * array into a GiftItem. The calling thread blocks until the response arrives or 30 seconds pass.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import com.android.volley.toolbox.RequestFuture;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.common.android.util.network.NetworkManager;

/** Loads a title's issues ({status, data:[volume…]}) synchronously; call it off the main thread. */
public class PrevIssueLoader {
    private final Context context;
    private final String url;

    public PrevIssueLoader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** The issues, or an empty list when the request fails. */
    public ArrayList<GiftItem> load() {
        ArrayList<GiftItem> issues = new ArrayList<>();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The future is passed as both the success listener and the error listener, so get()
        // either returns the response or throws.
        NetworkManager.getInstance(context).getJson(url, future, future, true);
        try {
            // A timeout, an interruption or an error response lands in the catch below and leaves
            // the list empty. A response without a "data" array also gives an empty list, through
            // the loop's null check.
            JSONArray data = future.get(30, TimeUnit.SECONDS).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                issues.add(new GiftItem(data.optJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return issues;
    }
}
