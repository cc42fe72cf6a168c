/*
 * Lists the issues of one title in a three-column grid, filled by one GET whose data field is an
 * array. A tap opens VolumeDescriptionActivity with the tapped GiftItem. The category, language,
 * type and title extras from this screen's intent are copied along with it.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem;
import com.ralvotor.whitelabel.EPaper.listing.adapters.VolumeAdapter;
import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.rnv.tgnews.R;

import org.json.JSONArray;

import java.util.ArrayList;

import app.common.android.util.network.NetworkManager;

/** All issues of the title in extra "title_id"; a tap opens the issue in VolumeDescriptionActivity. */
public class VolumeListActivity extends CommonActivity {
    /**
     * Filled in place by the response handler so the adapter keeps the same list.
     */
    final ArrayList<GiftItem> volumes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent extras = getIntent();
        setTitle(extras.getStringExtra("title"));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final VolumeAdapter adapter = new VolumeAdapter(this, R.layout.recent_item, volumes);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, VolumeDescriptionActivity.class);
            // GiftItem is Serializable, so the volume travels whole in the intent.
            intent.putExtra("productObj", volumes.get(position));
            // A key missing from this screen's intent is passed on as null.
            for (String key : new String[]{"category", "language", "type", "title"}) {
                intent.putExtra(key, extras.getStringExtra(key));
            }
            startActivity(intent);
        });
        setContentView(grid);
        // Only the first 20 issues are requested.
        String url = AppConfiguration.getInstance(this).ALL_ISSUE_URL + extras.getStringExtra("title_id") + "/page/1/record/20";
        NetworkManager.getInstance(this).getJson(url, response -> {
            // The issues are the top-level data array, not nested as in the clips reply.
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                volumes.add(new GiftItem(data.optJSONObject(i)));
            }
            adapter.notifyDataSetChanged();
        }, error -> { }, true);
    }
}
