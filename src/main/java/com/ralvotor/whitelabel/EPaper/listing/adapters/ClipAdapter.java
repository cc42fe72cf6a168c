/*
 * Fills grid cells for a list of Clip objects through ArrayAdapter. It reuses a recycled cell when
 * one is given and otherwise inflates the layout passed to the constructor. Each cell shows the
 * clip's title and, when the clip has an image URL, its picture loaded by Picasso.
 */
package com.ralvotor.whitelabel.EPaper.listing.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.rnv.tgnews.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** Grid cells of clips: image and title. */
public class ClipAdapter extends ArrayAdapter<Clip> {
    /**
     * The cell layout, which must contain the recent_title and recent_image views looked up in
     * getView.
     */
    private final int layoutResId;

    public ClipAdapter(Context context, int layoutResId, List<Clip> clips) {
        super(context, layoutResId, clips);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        Clip clip = getItem(position);
        ((TextView) convertView.findViewById(R.id.recent_title)).setText(clip.getTitle());
        // Without an image URL the image view is not touched, so a recycled cell keeps whatever
        // image it showed last.
        if (!TextUtils.isEmpty(clip.getImageUrl())) {
            Picasso.with(getContext()).load(clip.getImageUrl()).placeholder(R.drawable.placeholder_default_image)
                    .into((ImageView) convertView.findViewById(R.id.recent_image));
        }
        return convertView;
    }
}
