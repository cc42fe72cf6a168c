/*
 * Fills grid cells for GiftItem volumes through ArrayAdapter. Each cell's image and title views
 * are cached in a VolumeViewHolder stored as the view's tag, so recycled cells skip the lookups.
 * The label falls back from the volume name to the title name, and the picture falls back from the
 * cover URL to the image URL.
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

import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem;
import com.rnv.tgnews.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** Grid cells of volumes: cover and volume name. */
public class VolumeAdapter extends ArrayAdapter<GiftItem> {
    private final int layoutResId;

    /** The row views held as each cell's tag. */
    public static class VolumeViewHolder {
        public ImageView image;
        public TextView title;
    }

    public VolumeAdapter(Context context, int layoutResId, List<GiftItem> volumes) {
        // A null list becomes an empty one, so getCount and later add calls have a list to work on
        // and the adapter starts with zero items.
        super(context, layoutResId, volumes == null ? new ArrayList<GiftItem>() : volumes);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            VolumeViewHolder holder = new VolumeViewHolder();
            holder.image = convertView.findViewById(R.id.recent_image);
            holder.title = convertView.findViewById(R.id.recent_title);
            // The tag is set only on newly inflated cells, so any convertView passed back must
            // come from this adapter for the cast below to hold.
            convertView.setTag(holder);
        }
        VolumeViewHolder holder = (VolumeViewHolder) convertView.getTag();
        GiftItem volume = getItem(position);
        // Example: a volume name of "" and a title name of "Daily" shows "Daily".
        holder.title.setText(TextUtils.isEmpty(volume.getVolumeName()) ? volume.getTitleName() : volume.getVolumeName());
        String url = TextUtils.isEmpty(volume.getCoverUrl()) ? volume.getImageUrl() : volume.getCoverUrl();
        // When both URLs are empty the image is left unchanged, so a recycled cell may keep an
        // earlier cover.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(url).placeholder(R.drawable.placeholder_default_image).into(holder.image);
        }
        return convertView;
    }
}
