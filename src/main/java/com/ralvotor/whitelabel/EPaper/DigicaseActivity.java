/*
 * Shows one digicase: the volume image from the intent, a locked or unlocked label set from the
 * isPurchased extra, and a title and contents fetched by digicaseId. The views are created first
 * with empty text and filled in when the GET returns. A failed request puts the not-found text in
 * the title.
 */
package com.ralvotor.whitelabel.EPaper;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.rnv.tgnews.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.android.util.network.NetworkManager;

/** One digicase of the volume: its title, description and contents, locked or unlocked by extra "isPurchased". */
public class DigicaseActivity extends CommonActivity {
    TextView titleView, statusView, contentsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lock label depends only on the caller's flag, not on the server reply.
        boolean purchased = getIntent().getBooleanExtra("isPurchased", false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        String imageUrl = getIntent().getStringExtra("volume_image_url");
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.placeholder_default_image).into(image);
        }
        titleView = new TextView(this);
        statusView = new TextView(this);
        statusView.setText(purchased ? R.string.digicase_unlocked : R.string.digicase_locked);
        contentsView = new TextView(this);
        layout.addView(image);
        layout.addView(titleView);
        layout.addView(statusView);
        layout.addView(contentsView);
        setContentView(layout);
        String url = AppConfiguration.getInstance(this).DIGICASE_URL + getIntent().getStringExtra("digicaseId");
        NetworkManager.getInstance(this).getJson(url, response -> {
            JSONObject data = response.optJSONObject("data");
            // A reply with no data object leaves the title and contents empty.
            if (data == null) return;
            titleView.setText(data.optString("title"));
            // Builds the description followed by one bullet line per item; "Intro" with items A
            // and B gives "Intro\n• A\n• B".
            StringBuilder contents = new StringBuilder(data.optString("description"));
            JSONArray items = data.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                // optString turns each item, whatever its JSON type, into text.
                contents.append("\n• ").append(items.optString(i));
            }
            contentsView.setText(contents);
        }, error -> titleView.setText(R.string.digicase_not_found), true);
    }
}
