/*
 * Shows the clips of one title in a three-column grid. One GET fills the list and then the adapter
 * is told to redraw. A tap sends the whole current list and the tapped index to
 * ClipGalleryActivity.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.listing.adapters.ClipAdapter;
import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.rnv.tgnews.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.common.android.util.network.NetworkManager;

/** All clips of the title in extra "title_id"; a tap opens the gallery at that clip. */
public class ClipsListActivity extends CommonActivity {
    /**
     * Shared by the adapter, the click handler and the response handler; it is filled in place so
     * that the adapter keeps the same list.
     */
    final ArrayList<Clip> clips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final ClipAdapter adapter = new ClipAdapter(this, R.layout.recent_item, clips);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, ClipGalleryActivity.class)
                .putExtra("position", position).putExtra("cliplist", clips)));
        setContentView(grid);
        // Only page 1 with 20 records is requested; further clips are not fetched.
        String url = AppConfiguration.getInstance(this).SINGLE_TITLE_CLIPS_URL + getIntent().getStringExtra("title_id") + "/page/1/record/20";
        NetworkManager.getInstance(this).getJson(url, response -> {
            JSONObject data = response.optJSONObject("data");
            // The clips sit under data.clips; a missing data or clips key leaves the grid empty.
            JSONArray array = data == null ? null : data.optJSONArray("clips");
            for (int i = 0; array != null && i < array.length(); i++) {
                clips.add(new Clip(array.optJSONObject(i)));
            }
            adapter.notifyDataSetChanged();
        }, error -> { }, true);
    }
}
