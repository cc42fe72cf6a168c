/*
 * Binds NotificationHubDao items to RecyclerView rows of three kinds, picked by message type
 * compared ignoring case: banner slots, live-TV promotions and plain notifications. Banner rows
 * are bare FrameLayouts created in code that take the item's AdView. The other two kinds share the
 * item_notification_hub layout and differ only in whether the badge shows. Bind tells banner rows
 * apart by the row view's class, so a notification layout whose root is a FrameLayout would be
 * bound as a banner.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.NotificationHubDao;
import com.rnv.tgnews.R;

import java.util.ArrayList;

/**
 * The hub's rows, over the fragment's own list (not a copy): notifications, live-TV promotions and banner slots
 * ("banner_ad_type", whose AdView may be null).
 */
public class NotificationHubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids. Any message type other than the banner and live-TV strings, including null,
     * maps to NOTIFICATION.
     */
    private static final int NOTIFICATION = 0, LIVE_TV = 1, BANNER = 2;

    private final ArrayList<NotificationHubDao> items;
    private final Activity activity;
    private BannerAdConfig bannerConfig;

    public NotificationHubAdapter(ArrayList<NotificationHubDao> items, Activity activity, LinearLayout inflatedLayout) {
        this.items = items;
        this.activity = activity;
    }

    /** The banner config; a banner row keeps the configured height. */
    public void setBannerConfig(BannerAdConfig bannerConfig) {
        this.bannerConfig = bannerConfig;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).getMessageType();
        if ("banner_ad_type".equalsIgnoreCase(type)) return BANNER;
        return "livetv_promotion".equalsIgnoreCase(type) ? LIVE_TV : NOTIFICATION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == BANNER ? new FrameLayout(activity)
                : LayoutInflater.from(activity).inflate(R.layout.item_notification_hub, parent, false);
        // RecyclerView.LayoutParams make both kinds fill the width; the banner FrameLayout, built
        // in code, has no layout params of its own.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The holder
        // caches no views, so bind looks them up each time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationHubDao item = items.get(position);
        if (holder.itemView instanceof FrameLayout) {
            FrameLayout slot = (FrameLayout) holder.itemView;
            // Clearing first drops an AdView left by an earlier bind of a recycled slot. When the
            // item has no AdView, the slot stays empty.
            slot.removeAllViews();
            AdView adView = item.getAdView();
            if (adView != null) {
                // An AdView can sit in only one parent, so it is taken out of any slot it was
                // added to before.
                if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
                slot.addView(adView);
                if (bannerConfig != null) {
                    // The configured height is treated as dp and converted to pixels by the screen
                    // density. For example, "50" at density 2.75 gives round(137.5) = 138 px of
                    // minimum height.
                    slot.setMinimumHeight(Math.round(Integer.parseInt(bannerConfig.getHeight()) * activity.getResources().getDisplayMetrics().density));
                }
            }
            return;
        }
        // Only live-TV promotions show the badge. Other rows reset it to GONE, so recycled rows
        // don't keep it.
        holder.itemView.findViewById(R.id.notificationBadge).setVisibility(getItemViewType(position) == LIVE_TV ? View.VISIBLE : View.GONE);
        ((TextView) holder.itemView.findViewById(R.id.notificationTitle)).setText(item.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.notificationMessage)).setText(item.getMessage());
        ((TextView) holder.itemView.findViewById(R.id.notificationTime)).setText(item.getCreatedAt());
    }
}
