/*
 * Draws a feed in a RecyclerView using views built in code. The row list is rebuilt from the
 * current state on every count, type and bind call rather than cached. rows() is the single source
 * of rows; getItemViewType maps each row to a view kind, and onBindViewHolder fills it. Native ads
 * are pulled from a shared queue and pinned to their rows. Callers must notify after changing
 * state, except for a home refresh, whose completion notifies by itself.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.FeedActivities.NativeAdsHook;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.BannerADCategory;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.polls.Poll;
import com.rnv.tgnews.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * The rows of a feed. Home mode: one row per section of the items (a banner section shows its AdView; others show
 * the category's name, its stories laid out by designType and "More", which select the category), then the polls.
 * Category mode: one row per entry of the first model's stories: story, banner/top ad (shown once loaded), native
 * ad (from the queue) or poll. While loading or refreshing, one progress row.
 */
public abstract class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType; each selects a view kind built in
     * onCreateViewHolder.
     */
    private static final int STORY = 0, SECTION = 1, AD = 2, NATIVE = 3, POLL = 4, LOADING = 5;

    /**
     * The loader's models. In home mode, index i is the section for categories.get(i), and
     * setRefreshing refills their story lists in place.
     */
    private final ArrayList<DataModel> models;
    private final boolean homeMode;
    private final ArrayList<Category> categories;
    private final Activity context;
    /**
     * Holds the same DataModel objects as the list last passed to setItems, but in its own list.
     * It changes only through setItems or clearItems.
     */
    private final ArrayList<DataModel> items = new ArrayList<>();
    /**
     * Keyed by object identity: the native ad given to a row stays with that exact NewsStory, so
     * scrolling back rebinds the same ad instead of taking a new one.
     */
    private final Map<NewsStory, UnifiedNativeAd> shownNativeAds = new IdentityHashMap<>();
    private ArrayList<Poll> polls = new ArrayList<>();
    private ArrayList<String> savedArticleIds = new ArrayList<>();
    private Queue<UnifiedNativeAd> nativeAds;
    private NativeAdsHook nativeAdsHook;
    /**
     * Either loading or refreshing reduces rows() to the progress row alone. topAdVisible decides
     * whether "topAds" stories appear in category mode.
     */
    private boolean loading, refreshing, topAdVisible;
    private LinearLayout inflatedLayout;
    private WindowManager windowManager;
    private int page;

    /** The flag (passed true) is not used. */
    public FeedAdapter(ArrayList<DataModel> models, boolean homeMode, ArrayList<Category> categories, Activity context,
                       boolean flag, HomeConfig homeConfig) {
        this.models = models;
        this.homeMode = homeMode;
        this.categories = categories;
        this.context = context;
    }

    public abstract void onCategorySelected(Category category);

    public void setLoadingMore(boolean loadingMore) {
    }

    public List<DataModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<DataModel> list) {
        items.clear();
        items.addAll(list);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * The queue is shared, not copied. Binding native rows removes ads from it, and the hook is
     * told once when it runs dry.
     */
    public void setNativeAds(Queue<UnifiedNativeAd> queue, NativeAdsHook hook) {
        nativeAds = queue;
        nativeAdsHook = hook;
    }

    public void setSavedArticleIds(ArrayList<String> ids) {
        // Stored by reference. Stories whose postId appears in it get a "★ " prefix.
        savedArticleIds = ids;
    }

    public void setPolls(ArrayList<Poll> polls) {
        // Copies the list, so later changes to the caller's list do not alter the poll row.
        this.polls = new ArrayList<>(polls);
    }

    public void setLoading(boolean loading) {
        // Does not notify; the caller must refresh the list for the progress row to appear or go.
        this.loading = loading;
    }

    public void setTopAdVisible(boolean visible) {
        topAdVisible = visible;
    }

    public void setInflatedLayout(LinearLayout layout) {
        inflatedLayout = layout;
    }

    public void setWindowManager(WindowManager manager) {
        windowManager = manager;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /** Home: shows a progress row and loads the home again, filling each section with its stories. */
    public void setRefreshing(boolean refreshing) {
        // Set before the load starts, so the progress row shows from the next bind until
        // endRefresh.
        this.refreshing = refreshing;
        // Turning refreshing off, or any call in category mode, only records the flag.
        if (!refreshing || !homeMode) return;
        // Each success callback treats the first model of its data as the page for
        // categories.get(section). On failure, endRefresh drops the progress row and shows the
        // models unchanged.
        FeedLoader.getInstance(context).load(false, 1, categories, (data, section, multiHome) -> {
            Category category = categories.get(section);
            ArrayList<NewsStory> pageStories = data.get(0).getNewStories();
            ArrayList<NewsStory> stories = models.get(section).getNewStories();
            // Cleared in place, so the DataModel and everyone holding its list see the new
            // stories.
            stories.clear();
            // Copies the window from baseIndex to baseIndex + postCount, clipped to the page size.
            // With baseIndex 2, postCount 3 and 4 page stories, it copies indices 2 and 3. A
            // baseIndex past the page copies nothing.
            for (int i = category.baseIndex; i < Math.min(pageStories.size(), category.baseIndex + category.postCount); i++) {
                stories.add(pageStories.get(i));
            }
            // Runs after every section callback, so each filled section redraws the whole list.
            endRefresh();
        }, this::endRefresh, null, true, false);
    }

    private void endRefresh() {
        refreshing = false;
        // Copies the models into items, which is what home mode draws.
        setItems(models);
        notifyDataSetChanged();
    }

    /** What each row shows: a DataModel (section), a NewsStory, a list of polls, or null for the progress row. */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        // Loading takes priority over content: the single null row becomes the LOADING type.
        if (loading || refreshing) {
            rows.add(null);
        } else if (homeMode) {
            rows.addAll(items);
            // All polls go in one row as the list object itself, which getItemViewType recognises
            // through instanceof List.
            if (!polls.isEmpty()) rows.add(polls);
        } else if (!models.isEmpty() && models.get(0) != null) {
            // Walks a copy, so changes to the story list during the walk cannot throw
            // ConcurrentModificationException. Null stories are skipped.
            for (NewsStory story : new ArrayList<>(models.get(0).getNewStories())) {
                // Top ads are left out until setTopAdVisible(true); bannerAds are always kept.
                if (story != null && (topAdVisible || !"topAds".equals(story.postType))) rows.add(story);
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        // rows() is rebuilt on every call, so the count reflects the current state at the cost of
        // one pass over the stories.
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows().get(position);
        if (row == null) return LOADING;
        if (row instanceof List) return POLL;
        // A home section whose category is a BannerADCategory is drawn as an ad rather than as
        // stories.
        if (row instanceof DataModel) return ((DataModel) row).category instanceof BannerADCategory ? AD : SECTION;
        String type = ((NewsStory) row).postType;
        if ("bannerAds".equals(type) || "topAds".equals(type)) return AD;
        if ("nativeAds".equals(type)) return NATIVE;
        // Any other postType, including null, is drawn as a plain story.
        return "post_type_polls".equals(type) ? POLL : STORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Ads get a FrameLayout that bindAd fills. Sections and polls get a vertical LinearLayout
        // that is refilled on each bind. Stories and native ads are bare TextViews.
        if (viewType == AD) {
            view = new FrameLayout(context);
        } else if (viewType == SECTION || viewType == POLL) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            view = layout;
        } else if (viewType == LOADING) {
            view = new ProgressBar(context);
        } else {
            view = text("", false);
        }
        // Item views need RecyclerView.LayoutParams: full width, with height from content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass because ViewHolder is abstract; binding reads everything through
        // itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows().get(position);
        View view = holder.itemView;
        switch (holder.getItemViewType()) {
            case STORY:
                NewsStory story = (NewsStory) row;
                ((TextView) view).setText((savedArticleIds.contains(story.postId) ? "★ " : "") + story.getTitle());
                break;
            case SECTION:
                bindSection((LinearLayout) view, (DataModel) row);
                break;
            case AD:
                // A banner section uses its first story as the slot. With no stories this is null,
                // and bindAd hides the row.
                NewsStory slot = row instanceof DataModel ? first((DataModel) row) : (NewsStory) row;
                bindAd((FrameLayout) view, slot);
                break;
            case NATIVE:
                // Reuses the ad already pinned to this row; otherwise takes the next one from the
                // queue.
                UnifiedNativeAd ad = shownNativeAds.get(row);
                if (ad == null && nativeAds != null) ad = nativeAds.poll();
                // The first time the queue is empty, the hook is told and then dropped, so it is
                // never called again.
                if (ad == null && nativeAdsHook != null) {
                    nativeAdsHook.onQueueEmpty();
                    nativeAdsHook = null;
                }
                if (ad != null) shownNativeAds.put((NewsStory) row, ad);
                ((TextView) view).setText(ad == null ? "" : ad.getHeadline());
                // With no ad, the row is hidden but keeps its position.
                view.setVisibility(ad == null ? View.GONE : View.VISIBLE);
                break;
            case POLL:
                @SuppressWarnings("unchecked")
                List<Poll> list = row instanceof List ? (List<Poll>) row : ((NewsStory) row).getPollList();
                LinearLayout layout = (LinearLayout) view;
                // Clears the views left in a recycled holder before adding this row's polls.
                layout.removeAllViews();
                for (Poll poll : list) {
                    layout.addView(text(poll.getTitle(), true));
                    for (String option : poll.getOptions()) layout.addView(text("○ " + option, false));
                }
                break;
            default:
        }
    }

    private static NewsStory first(DataModel model) {
        // Returns null for an empty list, so bindAd hides the row.
        return model.getNewStories().isEmpty() ? null : model.getNewStories().get(0);
    }

    private void bindAd(FrameLayout container, NewsStory slot) {
        container.removeAllViews();
        AdView adView = slot == null ? null : slot.getAdView();
        // Only a loaded banner (outcome 1) is shown; pending (-1) and failed (0) both collapse the
        // row.
        boolean shown = adView != null && slot.getAdLoaded() == 1;
        if (shown) {
            // A view can have only one parent. Detaching the AdView from its previous holder keeps
            // addView from throwing IllegalStateException.
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            container.addView(adView);
        }
        container.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void bindSection(LinearLayout layout, DataModel model) {
        layout.removeAllViews();
        TextView header = text(model.category.Name, true);
        // The header and "More" both pass the category to the subclass's onCategorySelected.
        header.setOnClickListener(v -> onCategorySelected(model.category));
        layout.addView(header);
        LinearLayout stories = new LinearLayout(context);
        // designType "list", in any case, stacks the stories vertically. Anything else, including
        // null, lays them out in a row.
        stories.setOrientation("list".equalsIgnoreCase(model.designType) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Walks a copy of the story list, as rows() does.
        for (NewsStory story : new ArrayList<>(model.getNewStories())) stories.addView(text(story.getTitle(), false));
        layout.addView(stories);
        TextView more = text(context.getString(R.string.feed_more), false);
        more.setOnClickListener(v -> onCategorySelected(model.category));
        layout.addView(more);
    }

    private TextView text(String value, boolean bold) {
        TextView view = new TextView(context);
        // Converts 8 dp to pixels; for example, 24 px at density 3.0.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(value);
        if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }
}
