/*
 * Shows a list of FabricationModel entries in a RecyclerView with two row kinds, chosen per
 * position by postType. Entries typed "bannerAds" become ad slots and everything else becomes a
 * post row. Post rows load the cover with Picasso and wire the tap and Share to ACTION_VIEW and
 * ACTION_SEND intents started from the activity. Banner rows move the entry's ready-made AdView
 * into their container.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.entity.FabricateAdConfig;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The photo stories list: post rows (cover image, title, date; a tap opens the post's video_url, Share shares its
 * share_url) and banner rows ("bannerAds"), which show their AdView once it has loaded. Shows postList in place.
 */
public class FabricatePostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_BANNER = 1;

    private final Activity activity;
    private final ArrayList<FabricationModel> postList;

    public FabricatePostsAdapter(Activity activity, FabricateAdConfig fabricateAdConfig,
                                 ProgrammaticAdsConfig.AdConfig topAdConfig, ArrayList<FabricationModel> postList) {
        this.activity = activity;
        this.postList = postList;
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is case sensitive and null-safe, so a null postType gives a post row.
        return "bannerAds".equals(postList.get(position).postType) ? TYPE_BANNER : TYPE_POST;
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_BANNER) {
            return new BannerHolder(inflater.inflate(R.layout.item_fabricate_banner, parent, false));
        }
        return new PostHolder(inflater.inflate(R.layout.item_fabricate_post, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FabricationModel model = postList.get(position);
        if (holder instanceof BannerHolder) {
            FrameLayout container = ((BannerHolder) holder).container;
            // Clearing first keeps a recycled holder from showing a banner bound to another
            // position.
            container.removeAllViews();
            AdView adView = model.getAdView();
            // Only an AdView whose load flag is 1 is shown. A null view or any other flag value
            // sets the row to GONE, so an unloaded ad takes no space.
            if (adView != null && model.getAdLoaded() == 1) {
                // A View can have only one parent and addView throws if it already has one. So the
                // AdView is first detached from its earlier container, such as a holder it was
                // bound to before.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
            return;
        }
        PostHolder post = (PostHolder) holder;
        post.title.setText(model.title);
        post.date.setText(model.createdOn);
        if (Helper.isNotNullOrEmpty(model.coverImage)) {
            // With no cover URL, the image view keeps its previous content on a recycled row.
            Picasso.with(activity).load(model.coverImage).into(post.cover);
        }
        // The listeners capture this bind's model, so a rebind replaces them with listeners for
        // the new entry.
        post.itemView.setOnClickListener(v -> {
            // An empty video_url makes the tap do nothing; any other value is handed to whatever
            // app handles that URI.
            if (Helper.isNotNullOrEmpty(model.videoUrl)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.videoUrl)));
            }
        });
        post.share.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, model.title);
            send.putExtra(Intent.EXTRA_TEXT, model.shareUrl);
            // The chooser lets the user pick the sharing app each time, with the title as subject
            // and the share URL as the text.
            activity.startActivity(Intent.createChooser(send, "Share"));
        });
    }

    /**
     * Views of a post row, looked up once per holder.
     */
    static class PostHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView date;
        final TextView share;

        PostHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.fabricate_cover_image);
            title = view.findViewById(R.id.fabricate_title);
            date = view.findViewById(R.id.fabricate_date);
            share = view.findViewById(R.id.fabricate_share);
        }
    }

    /**
     * The ad slot; its content is cleared and refilled on every bind.
     */
    static class BannerHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        BannerHolder(View view) {
            super(view);
            container = view.findViewById(R.id.fabricate_banner_container);
        }
    }
}
