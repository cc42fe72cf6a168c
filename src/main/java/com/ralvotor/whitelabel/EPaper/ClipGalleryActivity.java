/*
 * Shows one clip at a time from the list passed in the intent: its title, its place in the list
 * and its image. A tap on the image moves on, and after the last clip it wraps to the first.
 * position holds the current index, and show is the one place that changes it.
 */
package com.ralvotor.whitelabel.EPaper;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.rnv.tgnews.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** Shows the clip at extra "position" of extra "cliplist"; a tap on the image moves to the next clip. */
public class ClipGalleryActivity extends CommonActivity {
    private ArrayList<Clip> clips;
    private int position;
    private TextView titleView;
    private ImageView imageView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clips = (ArrayList<Clip>) getIntent().getSerializableExtra("cliplist");
        // A missing extra leaves an empty list, so show does nothing and the screen stays blank.
        if (clips == null) clips = new ArrayList<>();
        position = getIntent().getIntExtra("position", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        // Reads position when tapped, so each tap goes one past the clip on screen.
        imageView.setOnClickListener(v -> show(position + 1));
        layout.addView(titleView);
        layout.addView(imageView);
        setContentView(layout);
        show(position);
    }

    private void show(int index) {
        if (clips.isEmpty()) return;
        // Wraps the index; with 5 clips, a tap on the fifth gives 5 % 5 = 0, and the title reads
        // "(1/5)".
        position = index % clips.size();
        Clip clip = clips.get(position);
        titleView.setText(clip.getTitle() + " (" + (position + 1) + "/" + clips.size() + ")");
        // Clips with no image URL keep the image of the previous clip.
        if (!TextUtils.isEmpty(clip.getImageUrl())) {
            Picasso.with(this).load(clip.getImageUrl()).placeholder(R.drawable.placeholder_default_image).into(imageView);
        }
    }
}
