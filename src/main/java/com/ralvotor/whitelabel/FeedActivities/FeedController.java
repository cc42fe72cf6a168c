/*
 * Drives one scrolling feed screen: it finds the list views, fetches story pages through
 * FeedLoader, merges each page into two parallel section lists (models and mirrorModels), weaves
 * native, banner, top-ad and poll rows into them and hands them to FeedAdapter. setupView reads ad
 * config, picks home or category mode and builds sections; setupAdapter then creates the adapter,
 * wires infinite scroll and starts loadPage and fetchPolls. Each FeedLoader success passes through
 * loadSectionData, which merges the page, calls insertAds and, for the first section, insertPolls.
 * Ad placement counters carry over between pages so placement resumes where the last page stopped,
 * and reloadFeed resets them.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.core.app.util.ads.AdLoader;
import app.common.android.util.log.Logger;
import app.common.android.util.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.BannerADCategory;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeSection;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleHomeCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PollsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.mvp.FeedAdapter;
import com.ralvotor.whitelabel.mvp.FeedLoader;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.ArticleHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.VotedPoll;
import com.rnv.tgnews.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with FeedLoader as its LoadingListener, since loadPage and reloadFeed pass this, so
 * FeedLoader can toggle the fresh-loading state through setFreshLoading.
 */
public class FeedController implements FeedLoader.LoadingListener{
    /**
     * One category per section, in the same order as models, so a section index selects both its
     * category (baseIndex, postCount, name) and its stories; setupView and buildHomeSections only
     * append to it.
     */
    ArrayList<Category> categories;
    /**
     * Marks which section indices have already sent a section_track event; it is written from the
     * background thread used by trackSectionView and cleared on a home-mode pull to refresh so
     * sections are counted again.
     */
    ConcurrentHashMap<Integer, Boolean> sectionTracked;
    public FeedAdapter listAdapter;
    /**
     * Section list the adapter is constructed over; in home mode each section keeps its category's
     * postCount slice of stories, and in category mode ad, top and poll rows are inserted into it.
     */
    ArrayList<DataModel> models;
    private ScrollListener scrollListener;
    /**
     * Parallel section list handed to listAdapter.setItems; in home mode a section here keeps
     * every story from its category's baseIndex onward, while models keeps the shorter postCount
     * slice.
     */
    private ArrayList<DataModel> mirrorModels;
    public boolean homeMode = false;
    private GridLayoutManager gridLayoutManager;
    /**
     * Read once at the start of each loadSectionData pass; when false, the merged page is shown
     * without insertAds running.
     */
    public boolean visibleToUser;
    private SwipeRefreshLayout swipeRefresh;
    private Handler handler;
    private LinearLayout loadMoreLayout, loadFreshLayout;
    private Category category;
    /**
     * Kept in step with the adapter through its overridden setLoadingMore, and checked by the
     * scroll listener so a second page is not requested while one is loading.
     */
    private boolean loadingMore;
    private int pageNumber;
    private int firstVisiblePosition, visibleChildCount;
    private ArticleHelper articleHelper;
    private ArrayList<String> savedArticleIds;
    /**
     * The next native slot is nativeCounter * interval + lastNativeIndex, where lastNativeIndex is
     * the slot last filled; both carry over between pages and reloadFeed sets them back to 1 and
     * 0.
     */
    private int nativeCounter, lastNativeIndex;
    /**
     * Story count at the end of the last finished ad pass, used as the start of the next pass
     * loop; processedBannerCount plays the same role for the banner-first branch.
     */
    private int processedCount;
    private int bannerCounter, lastBannerIndex, processedBannerCount;
    private RecyclerView recyclerView;
    private ProgressBar spinner;
    private TextView errorTextView;
    ShimmerFrameLayout shimmerContainer;
    /**
     * Replaced by NativeAdLoader callbacks and passed to the adapter in loadSectionData; a refill
     * of three ads is requested whenever it holds fewer than three and the loader is idle.
     */
    private Queue<UnifiedNativeAd> nativeAdQueue;
    private LinearLayout inflatedLayout;
    private RefreshCallback refreshCallback;
    private RelativeLayout noInternetLayout;
    private boolean ignoreMultiHome;
    /**
     * Poll rows placed by insertPolls, keyed by the list position they were inserted at, so
     * several polls with the same position share one row.
     */
    private HashMap<Integer,NewsStory> pollStories;
    private ArrayList<Poll> polls;
    private int totalItemCount;
    private ArrayList<VotedPoll> votedPolls;
    /**
     * Scratch flag set by the voted-poll loops in loadPolls and insertPolls; it only has meaning
     * right after the inner loop for one poll.
     */
    private boolean pollVoted;
    private FeedsAdsConfig feedsAdsConfig;
    private AdLoader adLoader;
    private NativeAdLoader nativeAdLoader;
    /**
     * Index from which insertRecursiveAds scans for rows holding an AdView; the banner chain sets
     * it to the list size once it runs out of work, so the next page queues only newer rows.
     */
    int bannerLoadCursor;
    /**
     * Indices of rows whose banners still need loading, consumed from the front by loadBannerAdAt
     * and shifted by insertPolls when a poll row is inserted ahead of them.
     */
    private ArrayList<Integer> pendingBannerIndices;
    /**
     * Whether insertTopAd has already put the top ad row at index 0 of the category list; later
     * passes overwrite that row instead of adding another.
     */
    private boolean topAdInserted;
    private Snackbar snackbar;
    private BannerAdConfig bannerAdConfig;
    /**
     * Rotating index into the listing ad unit array, so successive in-feed banners use successive
     * ad units.
     */
    int listingAdCounter;
    /**
     * Last bottom position that triggered a page load; a repeat scroll event at the same bottom is
     * ignored until the user scrolls up, which sets it back to 0.
     */
    private int lastLoadedPosition;
    /**
     * Both ad counters start at 1 so the first slot lands one full interval in: with an interval
     * of 5 and lastNativeIndex 0, the first ad goes at 1 * 5 + 0 = 5.
     */
    public FeedController() {
        lastLoadedPosition = 0;
        categories = new ArrayList<>();
        // The no-argument Handler binds to the looper of the constructing thread, and the
        // load-more and refresh delays are posted through it.
        handler = new Handler();
        loadingMore = false;
        pageNumber = 1;
        savedArticleIds = new ArrayList<>();
        nativeCounter = 1;
        lastNativeIndex = 0;
        processedCount = 0;
        bannerCounter = 1;
        lastBannerIndex = 0;
        processedBannerCount = 0;
        nativeAdQueue = new LinkedList<>();
        this.pollStories = new HashMap<>();
        this.polls = new ArrayList<>();
        votedPolls = new ArrayList<>();
        sectionTracked = new ConcurrentHashMap<>();
        bannerLoadCursor = 0;
        pendingBannerIndices = new ArrayList<>();
        listingAdCounter  = 0;
    }

    /**
     * Span size for a row in the two-span grid set up in setupView: 1 gives half width, 2 full
     * width. The design config is chosen by category type, and outside home mode the two
     * sub-featured rows become half width when that config has a subFeaturedCardConfig. Normally
     * those are positions 1 and 2; an enabled top ad adds a row at the top, moving them to 2 and
     * 3, so the pair sits side by side below the featured row.
     */
    private int getSpanForCategory(int position, Activity context, Category category) {
        SectionConfig sectionConfig;
        if (category.type.equalsIgnoreCase("videos")) {
            sectionConfig = AppConfiguration.getInstance(context).design.videoConfig;
        } else if (category.type.equalsIgnoreCase("photos")) {
            sectionConfig = AppConfiguration.getInstance(context).design.photoConfig;
        } else if (category.type.equalsIgnoreCase("audio")) {
            sectionConfig = AppConfiguration.getInstance(context).design.audioConfig;
        } else if (category.type.equalsIgnoreCase("review")) {
            sectionConfig = AppConfiguration.getInstance(context).design.reviewConfig;
        } else {
            try {
                OtherCategoryConfig otherCategoryConfig = AppConfiguration.getInstance(context).design.otherCategoryConfig;
                ArrayList<String> otherCategories = otherCategoryConfig.catIdList;
                // catIdList and otherConfigModelList are read as parallel lists: the index of this
                // category id in the first selects the design config in the second, and unlisted
                // categories use the news config.
                if (otherCategoryConfig.isOtherCatEnable && otherCategories.size() > 0) {
                    // for all other categories
                    if (otherCategories.contains(category.categoryId)) {
                        int index = otherCategories.indexOf(category.categoryId);
                        sectionConfig = otherCategoryConfig.otherConfigModelList.get(index).otherCategoryConfigDesign;
                    } else {
                        sectionConfig = AppConfiguration.getInstance(context).design.newsCategoryConfig;
                    }
                } else {
                    sectionConfig = AppConfiguration.getInstance(context).design.newsCategoryConfig;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sectionConfig = AppConfiguration.getInstance(context).design.newsCategoryConfig;
            }
        }
        // In home mode every row spans the full width.
        if(!homeMode) {
            int firstSubFeaturedPosition = 1;
            int secondSubFeaturedPosition = 2;
            if(feedsAdsConfig.programmaticAdsConfig!=null) {
                ProgrammaticAdsConfig.AdConfig topAdConfig = feedsAdsConfig.programmaticAdsConfig.topAdConfig;
                if (topAdConfig != null && topAdConfig.isEnable()) {
                    firstSubFeaturedPosition = 2;
                    secondSubFeaturedPosition = 3;
                }
            }
            if (sectionConfig!=null && sectionConfig.subFeaturedCardConfig != null && (position == firstSubFeaturedPosition || position == secondSubFeaturedPosition)) {
                return 1;
            }
       }
        return 2;
    }

    /**
     * A category id of "0" marks the main home feed; setupView can still turn home mode on for
     * categories listed in the multiple-home config.
     */
    private boolean isHomeCategory(Category currentCategory) {
        return currentCategory.categoryId.equalsIgnoreCase("0");
    }

    /**
     * Creates one DataModel per home section and adds that same instance to both models and
     * mirrorModels, so until a later step replaces a section both lists share its story list. Each
     * section's category is appended to categories in the same order, which keeps section indices
     * aligned across the three lists.
     */
    private void buildHomeSections(ArrayList<HomeSection> sections, Activity context, ArrayList<Category> multiSections, boolean multiHome) {
        models = new ArrayList<>();
        mirrorModels = new ArrayList<>();

        for (int i = 0; i < sections.size(); i++) {
            HomeSection homeSection = sections.get(i);
            categories.add(homeSection.category);
            ArrayList<NewsStory> newsStories = new ArrayList<>();
            // A banner-ad section in home mode gets a single bannerAds story whose ad is requested
            // at once; when feed ads are off, the labelled break leaves that section with no
            // stories.
            loadTopAd:{
                if(homeMode && homeSection.category instanceof BannerADCategory) {
                    if(feedsAdsConfig==null || !feedsAdsConfig.status) {
                        break loadTopAd;
                    }
                    NewsStory newsStory = new NewsStory();
                    newsStory.postType = "bannerAds";
                    if (feedsAdsConfig.programmaticAdsConfig != null) {
                        ProgrammaticAdsConfig.AdConfig topAdConfig = feedsAdsConfig.programmaticAdsConfig.topAdConfig;
                        // Only the first section may use the top ad unit, and only when it is
                        // enabled; any other banner section uses the listing ad unit.
                        if (i == 0 && topAdConfig != null && topAdConfig.isEnable()) {
                            loadTopBannerAd(context, newsStory, feedsAdsConfig.programmaticAdsConfig.topAdConfig, true);
                        } else {
                            loadListingBannerAd(context, newsStory, true);
                        }
                    } else {
                        loadListingBannerAd(context, newsStory, true);
                    }
                    newsStories.add(newsStory);
                }
            }

            DataModel dataModel = new DataModel(homeSection.category, newsStories, homeSection.category.designType, homeSection.categoryConfig);
            models.add(dataModel);
            mirrorModels.add(dataModel);
        }

    }

    private void scrollToTop() {
        // Jump back to the top of the list after a short delay
        new Handler().postDelayed(() -> {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }, 200);
    }

    /**
     * Opens a mailto link caught by the web view through an ACTION_VIEW intent; null or empty
     * input does nothing.
     */
    private void openEmail(String email, Activity activity) {
        if (email != null && !TextUtils.isEmpty(email)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(email));
            activity.startActivity(intent);
        }
    }


    /**
     * Applies one loaded section to the lists and redraws. When fresh is false the page in data is
     * merged first through updateSection; when fresh is true reloadFeed has already merged it,
     * passes null data, and the adapter items are cleared first. Ads go into models only if the
     * screen was visible at the start, and polls are placed on the first section once per load
     * cycle. Both subscribeOn and observeOn use the main thread, so the callable and subscriber
     * run there and runOnUiThread inside the callable runs its body at once.
     */
    private void loadSectionData(int section, Activity context, boolean fresh, ArrayList<DataModel> data, boolean multiHome) {

        io.reactivex.Observable<Boolean> sectionUpdateObservable = io.reactivex.Observable.fromCallable(()->{

            boolean shouldLoadAd = visibleToUser;
            if(!fresh) {
                updateSection(data, section, multiHome);
            }
            context.runOnUiThread(() -> {
                if(fresh) {
                    listAdapter.getItems().clear();
                }
                listAdapter.setItems(mirrorModels);
            });

            if(shouldLoadAd) {
                insertAds(models, section, homeMode, context);
            }
            return true;
        });

        sectionUpdateObservable.subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    if(fresh){
                        listAdapter.getItems().clear();
                    }
                    // The current queue is handed over on every pass because NativeAdLoader
                    // callbacks replace nativeAdQueue with a new queue object.
                    listAdapter.setNativeAds(nativeAdQueue, new NativeAdsHook(this, context));
                    listAdapter.setItems(mirrorModels);
                    // pollsLoaded is set by insertPolls only once a poll row has been placed, so
                    // later first-section loads retry placement until then; reloadFeed clears it.
                    if (!pollsLoaded && section ==0) {
                        insertPolls(context, models,false);
                    }
                    listAdapter.notifyDataSetChanged();
        });

    }

    /**
     * Prepares the top banner AdView on newsStory, reusing one the story already holds, sized from
     * the config's width and height strings. With initialLoad true the ad is requested right away
     * through adLoader, and the story's adLoaded flag becomes 1 on success or 0 on failure before
     * the adapter redraws; with false only the view is prepared and loadBannerAdAt loads it later
     * as index 0. It returns early, logging the reason to analytics, when feed ads are off or the
     * ad unit id is empty.
     */
    private void loadTopBannerAd(Activity activity, NewsStory newsStory, ProgrammaticAdsConfig.AdConfig topAdConfig, boolean initialLoad) {
        if(activity==null || !AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.status){

            AnalyticsTracker.getInstance(activity).logAdFailure("banner", FeedController.class.getName(),"Banner-top","feed_config_disable");
            return;
        }

        if(TextUtils.isEmpty(topAdConfig.getAdUnitID())){
            AnalyticsTracker.getInstance(activity).logAdFailure("banner", FeedController.class.getName(),"Banner-top","ad_unit_id_empty");
            return;
        }

        AdView adView;
        if(newsStory.getAdView()==null){
            adView = new AdView(activity);
            AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
            adView.setAdSize(adSize);
            adView.setAdUnitId(topAdConfig.getAdUnitID());
            newsStory.setAdView(adView);
        }
        else{
            adView = newsStory.getAdView();
        }

        if(initialLoad) {
            AdView finalAdView = adView;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adLoader.setListener(new AdLoader.Listener() {
                        @Override
                        public void onAdFailed(int error) {
                            newsStory.setAdLoaded(0);
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            newsStory.setAdLoaded(1);
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    adLoader.loadAd(finalAdView, "Banner-top", 1);
                }
            });
        }
    }



    /**
     * Attaches a newly created banner AdView to newsStory. With loadListing true, used by home
     * banner sections, it takes the config's single banner unit and starts loading now; with
     * false, used for rows inserted into a category list, it takes the next unit from the listing
     * array when one exists and leaves the load to loadBannerAdAt. Nothing is attached when feed
     * ads are off, bannerAdConfig is missing or the chosen unit is empty.
     */
    private void loadListingBannerAd(Activity activity, NewsStory newsStory, boolean loadListing) {
        if(activity==null || !AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.status){
            AnalyticsTracker.getInstance(activity).logAdFailure("banner", FeedController.class.getName(),"listing","feed_config_disable");
            return;
        }

        String adUnit = "";
        if(bannerAdConfig==null){
            return;
        }
        else{
            adUnit = bannerAdConfig.getBannerAdUnitID();
            String[] ads = bannerAdConfig.getAdsArrayForListing();
            // The counter walks the array and wraps: with three units, successive in-feed banners
            // get units 0, 1, 2, then 0 again.
            if(!loadListing && ads!=null && ads.length > 0){
                adUnit = ads[listingAdCounter];
                Logger.print("MyBannerAd-RecylerViewad unit- "+adUnit+" counterForListingAds- "+listingAdCounter);
                if(listingAdCounter == ads.length - 1){
                    listingAdCounter = 0;
                }
                else{
                    listingAdCounter ++;
                }
            }
        }

        // A story returned without an AdView stays in the list as a bannerAds row but is passed
        // over by insertRecursiveAds, which only queues rows that hold an AdView.
        if(TextUtils.isEmpty(adUnit)){
            Logger.print("MyBannerAd-RecylerViewad_unit_id_empty");
            AnalyticsTracker.getInstance(activity).logAdFailure("banner", FeedController.class.getName(),"listing","ad_unit_id_empty");
            return;
        }

        AdView adView = new AdView(activity);
        AdSize adSize = new AdSize(Integer.parseInt(bannerAdConfig.getWidth()), Integer.parseInt(bannerAdConfig.getHeight()));
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnit);
        newsStory.setAdView(adView);


        if(loadListing) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adLoader.setListener(new AdLoader.Listener() {
                        @Override
                        public void onAdFailed(int error) {
                            newsStory.setAdLoaded(0);
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            newsStory.setAdLoaded(1);
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    String adsType = adLoader.loadAd(adView, "listing", 2);
                    Logger.print(adsType+" "+adView.getAdSize().getWidth());
                }
            });
        }
    }

    /**
     * Refreshes the saved article ids from ArticleHelper and hands them to the adapter; any
     * exception is swallowed so feed setup continues without them.
     */
    private void loadSavedArticleIds(Activity activity) {
        try {
            if (articleHelper == null) {
                articleHelper = ArticleHelper.getInstance(activity);
            }
            savedArticleIds.clear();
            savedArticleIds = articleHelper.getSavedIds(activity);
            listAdapter.setSavedArticleIds(savedArticleIds);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces a section's stories with the first page of a refresh. Home mode copies the
     * category's slice from baseIndex, a postCount slice for models and everything from baseIndex
     * on for the mirror list, since isMirror becomes fullCopy; category mode appends the page to
     * the just-cleared list.
     */
    private void mergeStories(ArrayList<DataModel> data, int section, ArrayList<DataModel> targetModels, boolean isMirror) {
        ArrayList<NewsStory> existingStories = targetModels.get(section).getNewStories();
        if (existingStories.size() > 0) {
            targetModels.get(section).getNewStories().clear();
        }
        if (homeMode) {
            copyStoriesToSection(data.get(0).getNewStories(), section, targetModels, isMirror);
        } else {
            existingStories = targetModels.get(section).getNewStories();
            existingStories.addAll(data.get(0).getNewStories());
            targetModels.get(section).setNewStories(existingStories);
        }
    }

    /**
     * Adds the stories at source indices baseIndex up to baseIndex + count, skipping any whose
     * postId or guid matches an existing story ignoring case. Each candidate is compared with
     * every existing story, so the cost grows with the product of the two sizes.
     */
    private void appendUniqueStories(ArrayList<NewsStory> source, int section, Category category, int count, ArrayList<DataModel> targetModels) {
        for (int i = category.baseIndex; i < category.baseIndex + count; i++) {
            NewsStory story = source.get(i);
            boolean isDuplicate = false;
            for (NewsStory existing : targetModels.get(section).getNewStories()) {
                if (existing != null && (
                        (existing.postId != null && existing.postId.equalsIgnoreCase(story.postId)) ||
                                (existing.guid != null && existing.guid.equalsIgnoreCase(story.guid)))) {
                    isDuplicate = true;
                }
            }
            if (!isDuplicate) {
                targetModels.get(section).getNewStories().add(story);
            }
        }
    }

    /**
     * Category-mode merge of a new page: each incoming story is added unless an existing story has
     * the same non-empty postId or the same guid, compared ignoring case; the first match stops
     * the search for that story.
     */
    private void appendUnseenStories(ArrayList<NewsStory> source, int section, ArrayList<DataModel> targetModels) {
        for (NewsStory story : source) {
            boolean seen = false;

            for (int i = 0; i < targetModels.get(section).getNewStories().size(); i++) {
                NewsStory existing = targetModels.get(section).getNewStories().get(i);
                if (existing != null && (
                        (existing.postId != null && !existing.postId.equalsIgnoreCase("") && existing.postId.equalsIgnoreCase(story.postId)||
                                (existing.guid != null && existing.guid.equalsIgnoreCase(story.guid))))) {
                    seen = true;
                    break;
                }
                if (existing != null && existing.postType != null && !existing.postType.equalsIgnoreCase("nativeAds")) {
                    seen = false;
                }

                if (existing != null && existing.postType != null && !existing.postType.equalsIgnoreCase("bannerAds")) {
                    seen = false;
                }

                if (existing != null && existing.postType != null && !existing.postType.equalsIgnoreCase("topAds")) {
                    seen = false;
                }

            }
            if (!seen) {
                targetModels.get(section).getNewStories().add(story);
            }

            Logger.info("value-stories", " " + models.get(0).getNewStories().size());
            Logger.info("value-stories", "" + mirrorModels.get(0).getNewStories().size());
        }
    }


    /**
     * Puts the top ad row at index 0 of a category list when the programmatic top ad is enabled.
     * The first time it inserts a row, reusing a topAds story already at index 0 or making a new
     * one; afterwards it overwrites index 0 the same way, so a later pass does not add a second
     * top row. loadTopBannerAd is called with initialLoad false, so only the view is prepared
     * here; home mode and null lists come back unchanged.
     */
    private ArrayList<NewsStory> insertTopAd(Activity activity, ArrayList<NewsStory> stories){

        if(feedsAdsConfig.programmaticAdsConfig!=null) {
            ProgrammaticAdsConfig.AdConfig topAdConfig = feedsAdsConfig.programmaticAdsConfig.topAdConfig;
            if (topAdConfig != null && topAdConfig.isEnable()) {
                if(!homeMode){
                    if(stories!=null){
                        if(!topAdInserted) {
                            NewsStory newsStory = null;
                            if (stories.size() > 0 && stories.get(0) != null && stories.get(0).getAdView() != null && stories.get(0).postType.equalsIgnoreCase("topAds")) {
                                newsStory = stories.get(0);
                            } else {
                                newsStory = new NewsStory(activity);
                                newsStory.postType = "topAds";
                            }
                            loadTopBannerAd(activity, newsStory, feedsAdsConfig.programmaticAdsConfig.topAdConfig, false);
                            stories.add(0, newsStory);
                            topAdInserted = true;
                        }
                        else{
                            NewsStory newsStory = null;
                            if (stories.size() > 0 && stories.get(0) != null && stories.get(0).getAdView() != null && stories.get(0).postType.equalsIgnoreCase("topAds")) {
                                newsStory = stories.get(0);
                            } else {
                                newsStory = new NewsStory(activity);
                                newsStory.postType = "topAds";
                            }
                            loadTopBannerAd(activity, newsStory, feedsAdsConfig.programmaticAdsConfig.topAdConfig, false);
                            stories.set(0, newsStory);
                        }
                    }
                }
            }
        }
        return stories;
    }
    /**
     * Clears the section and refills it from sourceStories starting at the category's baseIndex.
     * fullCopy copies sourceStories.size() items, with indices past the end skipped by the catch,
     * so in effect everything from baseIndex on; otherwise postCount items. With baseIndex 4,
     * postCount 3 and ten source stories, models gets indices 4 to 6 and the mirror gets 4 to 9.
     */
    private void copyStoriesToSection(ArrayList<NewsStory> sourceStories, int section, ArrayList<DataModel> targetModels, boolean fullCopy) {
        targetModels.get(section).getNewStories().clear();
        Category category = categories.get(section);
        int count = fullCopy ? sourceStories.size() : category.postCount;
        for (int i = category.baseIndex; i < category.baseIndex + count; i++) {
            try {
                targetModels.get(section).getNewStories().add(sourceStories.get(i));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Routes a loaded page into both lists. If the section already has stories, home mode adds
     * unique stories from the category's slice (postCount items for models, sourceStories.size()
     * items for the mirror) and category mode adds stories not yet present; an empty home section
     * gets a straight copy, and an empty category section appends the page as is.
     */
    private void mergeIntoSection(ArrayList<NewsStory> sourceStories, int section) {
        if (sourceStories != null && sourceStories.size() > 0 && models.get(section).getNewStories().size() > 0) {
            if(homeMode) {
                Category category = categories.get(section);
                appendUniqueStories(sourceStories, section, category, category.postCount, models);
                appendUniqueStories(sourceStories, section, category, sourceStories.size(), mirrorModels);
            }
            else{
                appendUnseenStories(sourceStories, section, models);
                appendUnseenStories(sourceStories, section, mirrorModels);
            }
        } else if (homeMode) {
            copyStoriesToSection(sourceStories, section, mirrorModels, true);
            copyStoriesToSection(sourceStories, section, models, false);
        } else {
            if (sourceStories != null) {
                ArrayList<NewsStory> updatedModelStories = models.get(section).getNewStories();
                ArrayList<NewsStory> updatedMirrorStories = mirrorModels.get(section).getNewStories();
                updatedModelStories.addAll(sourceStories);
                models.get(section).setNewStories(updatedModelStories);
                updatedMirrorStories.addAll(sourceStories);
                mirrorModels.get(section).setNewStories(updatedMirrorStories);
            }
        }
    }

    /**
     * Sends one section_track analytics event per section index on a background thread, and
     * sectionTracked keeps later scrolls from sending it again. The section's name is used,
     * falling back to its designType when the name is empty, and stays null for an index past the
     * categories list.
     */
    private void trackSectionView(int sectionNumber, Activity activity) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (sectionTracked.get(sectionNumber) == null || !sectionTracked.get(sectionNumber)){
                    sectionTracked.put(sectionNumber, true);
                    String sectionName = null;
                    if(sectionNumber<categories.size()){
                        sectionName = categories.get(sectionNumber).Name;
                        if(!Helper.isNotNullOrEmpty(sectionName)) {
                            sectionName = categories.get(sectionNumber).designType;
                        }
                    }
                    AnalyticsTracker.getInstance(activity).trackEvent("section_track",sectionName, sectionNumber,"");
                    Logger.info("events","org position- "+sectionNumber+" sectionNumber- "+ sectionNumber+" nameSection- "+ sectionName);
                }
            }
        });
    }


    /**
     * Fetches active polls as JSON and keeps those whose id matches no stored voted poll. Nothing
     * changes unless the response has status true and a non-empty data array, network errors are
     * ignored, and a poll that fails to parse is skipped while the rest are still read.
     */
    private void loadPolls(Context context, String url) {
        NetworkManager.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        polls.clear();
                        loadVotedPolls(context);
                        for (int i = 0; i < data.length(); i++) {
                            try {
                                Poll poll = new Poll(data.getJSONObject(i));
                                for (int j = 0; j < votedPolls.size(); j++) {
                                    if (votedPolls.get(j).getId().equalsIgnoreCase(poll.getId())) {
                                       pollVoted = true;
                                       break;
                                    }
                                    else{
                                        pollVoted = false;
                                    }
                                }
                                if(!pollVoted) {
                                    polls.add(poll);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A category with loaded stories gets the polls in the feed, unless they
                        // are already placed. Otherwise they go straight to the adapter.
                        if (models != null && models.size() > 0 && !homeMode && !pollsLoaded) {
                            insertPolls((Activity) context, models, false);
                        } else {
                            if (polls != null && polls.size() > 0) {
                                listAdapter.setPolls(polls);
                                listAdapter.notifyDataSetChanged();
                                pollsShown = true;
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }


    /**
     * pollsLoaded means poll rows have been placed into models, pollsShown that the poll list has
     * been given to the adapter; reloadFeed clears both so a refresh places and shows polls again.
     */
    boolean pollsLoaded;
    boolean pollsShown;

    /**
     * Home mode asks for the site-wide active polls keyed by websiteKey; a category feed asks for
     * that category's polls, built from the category poll URL, websiteKey, "/cid/" and the
     * category id, and also needs the category poll switch. Without a polls config nothing is
     * fetched.
     */
    private void fetchPolls(Context context) {
        PollsConfig pollsConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.pollsConfig;
        if(pollsConfig!=null) {
            if (homeMode) {
                if(pollsConfig.isEnable()) {
                    loadPolls(context, AppConfiguration.ACTIVE_POLL_URL + AppConfiguration.getInstance(context).websiteKey);
                }
            } else {
                if(pollsConfig.isEnable() && pollsConfig.isCategoryPollEnable()){
                    loadPolls(context, AppConfiguration.ACTIVE_CATEGORY_POLL_URL + AppConfiguration.getInstance(context).websiteKey + "/cid/" + category.categoryId);
                }
            }
        }
    }

    /**
     * Replaces votedPolls with the list stored under "VotedPolls", opening the poll storage before
     * the read and closing it after.
     */
    private void loadVotedPolls(Context context) {
        votedPolls.clear();
        PollStorage pollStorage = PollStorage.getInstance(context);
        pollStorage.open();
        votedPolls = pollStorage.getList("VotedPolls");
        pollStorage.close();
    }

    /**
     * Stops every loading indicator and marks the adapter as not loading more; the shimmer is
     * touched only in category mode because setupView only starts it there.
     */
    private void hideLoading() {
        if (!homeMode) {
            if (shimmerContainer != null) {
                shimmerContainer.setVisibility(View.GONE);
                if (shimmerContainer.isShimmerStarted()) {
                    shimmerContainer.stopShimmer();
                }
            }
        }
        spinner.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        listAdapter.setLoadingMore(false);
        loadMoreLayout.setVisibility(View.GONE);
        loadFreshLayout.setVisibility(View.GONE);
    }

    /**
     * Category mode starts with one empty section in each list, built as two separate DataModel
     * objects with separate story lists; home mode keeps the sections from buildHomeSections.
     */
    private void resetSections() {
        if (!homeMode) {
            models = new ArrayList<>();
            mirrorModels = new ArrayList<>();
            DataModel primarySection = new DataModel(category, new ArrayList<>(), category.designType, null);
            DataModel mirrorSection = new DataModel(category, new ArrayList<>(), category.designType, null);
            models.add(primarySection);
            mirrorModels.add(mirrorSection);
        }
    }
    /**
     * Inserts one ad type every adStep stories, continuing from the counters left by the previous
     * page; both types use the native counters here. Slots come from nativeCounter * adStep +
     * lastNativeIndex: with adStep 4 and fresh counters they are 4, then 2 * 4 + 4 = 12, then 3 *
     * 4 + 12 = 24. When a slot falls past the end, the section is rebuilt with the top ad, the
     * list size becomes processedCount and the last counter step is undone so the next page
     * retries that slot.
     */
    private void insertAdsOfType(int section, Activity activity, int adStep, ArrayList<DataModel> data, String adType) {
        ArrayList<NewsStory> stories = data.get(section).getNewStories();
        for(int i = processedCount ; i < data.get(section).getNewStories().size(); i++) {
            int position = (nativeCounter++) * adStep + lastNativeIndex;
            if (position < data.get(section).getNewStories().size()) {
                lastNativeIndex = position;
                NewsStory newsStory = new NewsStory(activity);
                // Banner rows get their AdView now, but the ad itself is requested later by the
                // loadBannerAdAt chain.
                if(adType.equalsIgnoreCase("bannerAds")){
                    loadListingBannerAd(activity, newsStory, false);
                }
                newsStory.postType = adType;
                stories.add(lastNativeIndex, newsStory);
            } else {
                models.clear();
                stories = insertTopAd(activity, stories);
                DataModel dataModel = new DataModel(category, stories, category.designType, null);
                models.add(section, dataModel);
                processedCount = stories.size();
                nativeCounter--;
                break;
            }
        }
    }

    /**
     * Places both ad types when both are enabled, starting with whichever has the shorter interval
     * and trying one of the other type after each placed ad. It first asks NativeAdLoader for
     * three ads when the queue is short and the loader is idle. Each type keeps its own counter
     * and last index with the slot formula of insertAdsOfType; a secondary slot past the end
     * undoes its counter step, and when the primary slot is past the end the section is rebuilt
     * with the top ad and the pass stops.
     */
    private void insertNativeAndBannerAds(int section, Activity activity, int nativeInterval, int bannerInterval, ArrayList<DataModel> data) {
        ArrayList<NewsStory> stories = data.get(section).getNewStories();

        if (nativeAdLoader != null && !nativeAdLoader.isLoading()) {
            if(getNativeAdQueue() == null || getNativeAdQueue().size() < 3) {
                nativeAdLoader.loadAds(activity, 3, new NativeAdLoader.QueueCallback() {
                    @Override
                    public void onQueueReady(Queue<UnifiedNativeAd> queue) {
                        setNativeAdQueue(queue);
                    }
                },false, false);
            }
        }

        if(nativeInterval <=bannerInterval)  {
            // native ads are at least as dense: place them first, banners follow
            for (int i = processedCount; i < stories.size(); i++) {
                // With native interval 3, banner interval 5 and fresh counters, the native row
                // goes to index 3 and the banner then to 1 * 5 + 0 = 5 in the list that already
                // holds the native row.
                int position = (nativeCounter++) * nativeInterval + lastNativeIndex;
                if (position < stories.size()) {
                    lastNativeIndex = position;
                    NewsStory newsStory = new NewsStory(activity);
                    newsStory.postType = "nativeAds";
                    // Insert native ad at the calculated position
                    if(!stories.get(lastNativeIndex).postType.equalsIgnoreCase("bannerAds")) {
                        stories.add(lastNativeIndex, newsStory);
                    }
                    // Insert banner ad after native ad
                    int bannerPosition = (bannerCounter++) * bannerInterval + lastBannerIndex;
                    if (bannerPosition < data.get(section).getNewStories().size()) {
                        lastBannerIndex = bannerPosition;
                        NewsStory bannerNewsStory = new NewsStory(activity);
                        bannerNewsStory.postType = "bannerAds";
                        loadListingBannerAd(activity, bannerNewsStory, false);
                        stories.add(lastBannerIndex, bannerNewsStory);
                    } else {
                        bannerCounter--;  // Adjust counter if banner can't be added
                    }
                } else {
                    models.clear();
                    stories = insertTopAd(activity, stories);
                    DataModel dataModel = new DataModel(category, stories, category.designType, null);
                    models.add(section, dataModel);
                    processedCount = stories.size();
                    nativeCounter--;  // Adjust counter if native can't be added
                    break;
                }
            }
        }
        else{
            // banner ads are denser: place them first, native ads follow
            for (int i = processedBannerCount; i < data.get(section).getNewStories().size(); i++) {
                int position = (bannerCounter++) * bannerInterval + lastBannerIndex;
                if (position < data.get(section).getNewStories().size()) {
                    lastBannerIndex = position;
                    NewsStory newsStory = new NewsStory(activity);
                    newsStory.postType = "bannerAds";
                    loadListingBannerAd(activity, newsStory, false);
                    // A banner replaces a native ad already in this slot, otherwise it is inserted
                    if(stories.get(lastBannerIndex).postType.equalsIgnoreCase("nativeAds")) {
                        stories.set(lastBannerIndex, newsStory);
                    }
                    else{
                        stories.add(lastBannerIndex, newsStory);
                    }
                    // Insert native ad after banner ad
                    int nativePosition = (nativeCounter++) * nativeInterval + lastNativeIndex;
                    if (nativePosition < data.get(section).getNewStories().size()) {
                        lastNativeIndex = nativePosition;
                        NewsStory nativeNewsStory = new NewsStory(activity);
                        nativeNewsStory.postType = "nativeAds";
                        stories.add(lastNativeIndex, nativeNewsStory);
                    } else {
                        nativeCounter--;  // Adjust counter if native can't be added
                    }
                } else {
                    models.clear();
                    stories = insertTopAd(activity, stories);
                    DataModel dataModel = new DataModel(category, stories, category.designType, null);
                    models.add(section, dataModel);
                    processedBannerCount = stories.size();
                    bannerCounter--;  // Adjust counter if banner can't be added
                    break;
                }
            }
        }
    }

    /**
     * Pull-to-refresh for a category feed: asks FeedLoader for page 1 in fresh mode and, when the
     * returned section exists, replaces its stories in both lists through mergeStories. Every ad
     * placement counter, the top ad flag and both poll flags are reset before loadSectionData
     * runs, so ads and polls are placed again from the top of the new list, with refreshCallback
     * told in between. On error a toast appears only when the device is offline.
     */
    private void reloadFeed(Activity context) {
        FeedLoader.getInstance(context).load(false, 1, categories, new FeedLoader.SuccessCallback() {
            @Override
            public void onSuccess(ArrayList<DataModel> data, int section,boolean multiHome) {
                hideLoading();

                if (models.size() > section && models.get(section) != null) {
                    mergeStories(data, section, models, false);
                    if (mirrorModels.size() > section && mirrorModels.get(section) != null) {
                        mergeStories(data, section, mirrorModels, true);
                    }
                    nativeCounter = 1;
                    lastNativeIndex = 0;
                    processedCount = 0;
                    topAdInserted = false;
                    bannerCounter = 1;
                    lastBannerIndex = 0;
                    processedBannerCount = 0;
                    pollsLoaded = false;
                    pollsShown = false;
                    bannerLoadCursor = 0;

                    if (refreshCallback != null) {
                        refreshCallback.onRefresh();
                    }
                    loadSectionData(section, context, true, null, multiHome);
                }
                noInternetLayout.setVisibility(View.GONE);
                if (snackbar != null) {
                    snackbar.dismiss();
                }
            }
        }, new FeedLoader.ErrorCallback() {
            @Override
            public void onError() {
                if (!Helper.isNetworkAvailable(context)) {
                    Toast.makeText(context, "No Internet Connection",Toast.LENGTH_SHORT).show();
                }
                hideLoading();
            }
        }, this, homeMode, true);
    }

    /**
     * Creates a NativeAdLoader when native ads are enabled and asks it for three ads if fewer are
     * queued. When they arrive the queue is stored, handed to the adapter without a hook if the
     * adapter exists yet, and the list is redrawn.
     */
    final void initNativeAds(Activity context){
        if(feedsAdsConfig!=null && feedsAdsConfig.nativeAdsEnabled){
            nativeAdLoader = new NativeAdLoader();
            if(!nativeAdLoader.isLoading()){
                if(getNativeAdQueue() == null || getNativeAdQueue().size() < 3) {
                    nativeAdLoader.loadAds(context, 3, new NativeAdLoader.QueueCallback() {
                        @Override
                        public void onQueueReady(Queue<UnifiedNativeAd> queue) {
                            setNativeAdQueue(queue);
                            if(listAdapter!=null) {
                                listAdapter.setNativeAds(getNativeAdQueue(),null);
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    },false, false);
                }
            }
        }
    }


    /**
     * Called by reloadFeed after the refreshed page is merged and the counters reset, before the
     * list is rebuilt.
     */
    public interface RefreshCallback {
        void onRefresh();
    }

    /**
     * Merges a non-fresh page into the given section. With multiHome the section's stories are
     * cleared first, so the new data replaces rather than extends them. An existing section goes
     * through mergeIntoSection; a missing home section is copied in, and a missing category
     * section takes the loaded DataModel itself, the same instance going into both lists.
     */
    private void updateSection(ArrayList<DataModel> data, int section, boolean multiHome) {
        if(multiHome){
            if(models.size() > section){
                models.get(section).newStories.clear();
            }
        }
        if (models.size() > section && models.get(section) != null) {
            mergeIntoSection(data.get(0).getNewStories(), section);
        } else if (homeMode) {
            copyStoriesToSection(data.get(0).getNewStories(), section, mirrorModels, true);
            copyStoriesToSection(data.get(0).getNewStories(), section, models, false);
        } else {
            models.add(section,data.get(0));
            mirrorModels.add(section,data.get(0));
        }
    }
    /**
     * Requests pageNumber for the current categories. Success hides the loaders and hands the
     * section to loadSectionData; failure hides them too and, on page 1 with an empty first
     * section, shows the no-data layout for a category feed, or an indefinite offline snackbar for
     * the home feed when there is no network. The scroll to the top is posted right after load is
     * called, whatever the outcome.
     */
    private void loadPage(boolean multiHome, Activity context) {
        FeedLoader.getInstance(context).load(multiHome, pageNumber, categories, new FeedLoader.SuccessCallback() {
            @Override
            public void onSuccess(ArrayList<DataModel> data, int section, boolean multiHome) {
                hideLoading();
                loadSectionData(section , context, false, data, multiHome);
                noInternetLayout.setVisibility(View.GONE);
                if (snackbar != null) {
                    snackbar.dismiss();
                }
            }
        }, new FeedLoader.ErrorCallback() {
            @Override
            public void onError() {
                hideLoading();
                if (!multiHome) {
                    listAdapter.setLoadingMore(false);
                }
                if (pageNumber == 1 && (models.get(0) == null || models.get(0).getNewStories().size() <= 0)) {
                    if (!homeMode) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        if (Helper.isNetworkAvailable(context)) {
                            // With a connection present the failure is shown as no data rather
                            // than no internet.
                            errorTextView.setText(context.getResources().getString(R.string.no_data_found));
                        }
                    } else if (!Helper.isNetworkAvailable(context)) {
                        snackbar = Snackbar.make(context.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", v -> {});
                        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                        snackbar.show();
                    }
                }
                // A failed (or empty) next page steps the page number back, so the next scroll
                // asks for that page again.
                if (!multiHome && pageNumber > 1) {
                    pageNumber--;
                    listAdapter.setPage(pageNumber);
                }
            }
        }, this, homeMode, false);
        if (pageNumber == 1) {
            scrollToTop();
        }
    }


    /**
     * LoadingListener callback from FeedLoader: shows or hides the fresh-loading layout, sets the
     * adapter's loading flag to match and clears the adapter's items either way. Exceptions, such
     * as a call before setupView has found the layout, are printed and ignored.
     */
    @Override
    public void setFreshLoading(boolean loadingFresh) {
        try {
            loadFreshLayout.setVisibility(loadingFresh ? View.VISIBLE : View.GONE);
            if (listAdapter != null) {
                if (loadingFresh) {
                    listAdapter.setLoading(true);
                }
                else{
                    listAdapter.setLoading(false);
                }
                listAdapter.getItems().clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Chooses an in-feed ad layout from the native and banner switches: native only, banner only,
     * both interleaved, or neither with just the top ad. Each of these runs for category feeds
     * only; in home mode only the pending clear and native queue refill happen. After rows are
     * placed, insertRecursiveAds starts loading the queued banners one at a time. The homeMode
     * parameter shadows the field, and loadSectionData passes the field's value.
     */
    public void insertAds(ArrayList<DataModel> data, int section, boolean homeMode, Activity context) {
        if(feedsAdsConfig!=null) {
            // Indices left over from an earlier pass may point at shifted stories, so the queue
            // starts empty each time. It is cleared on the UI thread, where the banner chain reads it.
            context.runOnUiThread(pendingBannerIndices::clear);
            if (feedsAdsConfig.nativeAdsEnabled && nativeAdLoader!=null && !nativeAdLoader.isLoading()) {
                if (getNativeAdQueue() == null || getNativeAdQueue().size() < 3) {
                    nativeAdLoader.loadAds(context, 3, new NativeAdLoader.QueueCallback() {
                        @Override
                        public void onQueueReady(Queue<UnifiedNativeAd> queue) {
                            setNativeAdQueue(queue);
                        }
                    }, false, false);
                }
            }
            if (feedsAdsConfig.nativeAdsEnabled && !feedsAdsConfig.bannerAdsEnabled && !homeMode) {
                insertAdsOfType(section, context, feedsAdsConfig.listingNativeAdConfig.getNativeAdsCount(), data, "nativeAds");
            }
            else if (!feedsAdsConfig.nativeAdsEnabled && feedsAdsConfig.bannerAdsEnabled && !homeMode) {
                // The banner-only branch uses bannerAdConfig.bannerAdsAndroidCount as the interval
                // between banner rows.
                insertAdsOfType(section, context, bannerAdConfig.bannerAdsAndroidCount, data, "bannerAds");
            }
            else if(feedsAdsConfig.nativeAdsEnabled && feedsAdsConfig.bannerAdsEnabled && !homeMode && feedsAdsConfig.listingNativeAdConfig!=null) {
                insertNativeAndBannerAds(section, context,  feedsAdsConfig.listingNativeAdConfig.getNativeAdsCount(), bannerAdConfig.bannerAdsAndroidCount,data);
            }
            else if(!feedsAdsConfig.nativeAdsEnabled && !feedsAdsConfig.bannerAdsEnabled && !homeMode) {
                // With both in-feed ad types off, only the top ad row is added, and only when the
                // programmatic top ad is enabled.
                if(feedsAdsConfig.programmaticAdsConfig!=null){
                    ProgrammaticAdsConfig.AdConfig topAdConfig = feedsAdsConfig.programmaticAdsConfig.topAdConfig;
                    if(topAdConfig != null && topAdConfig.isEnable()){
                        ArrayList<NewsStory> stories = data.get(section).getNewStories();
                        stories = insertTopAd(context, stories);
                        DataModel dataModel = new DataModel(category, stories, category.designType, null);
                        models.clear();
                        models.add(section, dataModel);
                    }
                }
            }
            if (!homeMode) {
                insertRecursiveAds(data, section, context);
            }
        }
    }

    /**
     * On the UI thread, queues the index of every row from bannerLoadCursor onward that holds an
     * AdView, which covers listing banners and a prepared top ad, and starts the chain at the
     * first index. insertAds is reached on the main thread, so the clear it posts through
     * runOnUiThread has already run before these indices are added.
     */
    private void insertRecursiveAds(ArrayList<DataModel> data, int section, Activity activity) {
        Logger.debug("setMenuVisibility","is in insertRecursiveAds");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<NewsStory> stories = data.get(section).getNewStories();
                for(int i = bannerLoadCursor; i < stories.size(); i++) {
                    if (stories.get(i).getAdView() != null) {
                        pendingBannerIndices.add(i);
                    }
                }
                if(pendingBannerIndices.size() > 0){
                    loadBannerAdAt(pendingBannerIndices.get(0), stories, activity);
                }
            }
        });
    }

    /**
     * Loads one queued banner and, from its loaded or failed callback, the next queued one, so
     * banners load one at a time in list order. The head of the queue is removed before the
     * request; when the queue is empty after a callback, or the index lies past the list,
     * bannerLoadCursor moves to the list size so the next page queues only newer rows. Index 0 is
     * the top ad: it switches on the adapter's top ad slot and is reported as Banner-top rather
     * than listing.
     */
    private void loadBannerAdAt(int bannerIndexToLoad, ArrayList<NewsStory> stories, Activity context) {

        if(bannerIndexToLoad >= stories.size()) {
            bannerLoadCursor = stories.size();
            return;
        }
        pendingBannerIndices.remove(0);
        if(bannerIndexToLoad == 0){
            listAdapter.setTopAdVisible(true);
            listAdapter.notifyDataSetChanged();
        }
        NewsStory newsStory = stories.get(bannerIndexToLoad);
        // A row without an AdView ends the chain here, leaving any remaining indices queued until
        // the next insertAds clears them.
        if (newsStory.getAdView() == null) {
            Logger.debug(FeedController.class.getSimpleName(), "Expected item at index " + bannerIndexToLoad + " to be a banner ad");
            return;
        }
        AdView bannerAdView = newsStory.getAdView();

        AnalyticsTracker.getInstance(context).trackAdRequest("banner",context.getLocalClassName(),bannerIndexToLoad == 0 ? "Banner-top":"listing", bannerAdView.getAdSize(),bannerAdView.getAdUnitId());
        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(
                        FeedController.class.getSimpleName()
                        , "The previous banner with index- "+ bannerIndexToLoad + " on- "+category.Name+" failed to load with error code-"
                        +errorCode
                                + " Attempting to load the next banner ad in the"
                                + " items list.");
                // A failed banner is marked with adLoaded 0 and the chain still moves on, so one
                // failure does not stop the banners after it.
                newsStory.setAdLoaded(0);
                AnalyticsTracker.getInstance(context).trackAdFailed("banner",context.getLocalClassName(),bannerIndexToLoad == 0 ? "Banner-top":"listing", 0,adLoader.getErrorMessage(errorCode), bannerAdView.getAdUnitId());
                if(pendingBannerIndices.size() > 0) {
                    loadBannerAdAt(pendingBannerIndices.get(0), stories, context);
                }
                else{
                    bannerLoadCursor = stories.size();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.debug(FeedController.class.getSimpleName()
                        , "The previous banner with index- " + bannerIndexToLoad + " on "+category.Name+" loaded successfully. Attempting to load the next banner ad in the items list.");
                newsStory.setAdLoaded(1);
                AnalyticsTracker.getInstance(context).trackAdLoaded("banner",context.getLocalClassName(),bannerIndexToLoad == 0 ? "Banner-top":"listing", 1, bannerAdView.getAdUnitId());
                listAdapter.notifyDataSetChanged();
                if(pendingBannerIndices.size() > 0) {
                    loadBannerAdAt(pendingBannerIndices.get(0), stories, context);
                }
                else{
                    bannerLoadCursor = stories.size();
                }
            }
        });
        AdRequest adRequest;
        // Debug builds register two test devices on the request; other builds send a plain
        // request.
        if(Helper.isDebugMode(context)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("41266C722A97BAC7B8051BDAB2C582A3");
            adRequest = builder.build();
        }
        else{
            adRequest = new AdRequest.Builder().build();
        }
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Receives every scroll delta from the list before the paging and tracking logic runs.
     */
    interface ScrollListener {
        void onScrolled(int dx, int dy);
    }

    /**
     * Builds the adapter over models and wires infinite scrolling. The adapter subclass mirrors
     * its loading-more flag into this controller and forwards a tapped category to whichever of
     * the two host activity types is showing it. The scroll listener pages category feeds and
     * tracks visible sections in home mode. The first page is requested and polls are fetched
     * before the adapter is attached to the list.
     */
    void setupAdapter(Activity context, Category category, HomeConfig homeConfig){
        Logger.error("inload"," currentCategory Name- "+ category.Name);
        resetSections();
        listAdapter = new FeedAdapter(models, homeMode, categories, context, true,homeConfig) {
            @Override
            public void setLoadingMore(boolean loading) {
                loadingMore = loading;
            }

            @Override
            public void onCategorySelected(Category category) {
                if (context instanceof MainActivityNewDesign) {
                    ((MainActivityNewDesign) context).showCategory(category, false, 0);
                }
                if (context instanceof NewsForMeActivity) {
                    ((NewsForMeActivity) context).openCategory(category, false, 0);
                }
            }
        };
        listAdapter.setInflatedLayout(inflatedLayout);
        listAdapter.setWindowManager(context.getWindowManager());
        // Load saved articles
        loadSavedArticleIds(context);
        pageNumber = 1;
        listAdapter.setPage(pageNumber);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(dx, dy);
                }
                if (dy > 0) {
                    super.onScrolled(view, dx, dy);
                    visibleChildCount = view.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = firstVisiblePosition + visibleChildCount;
                    if(!homeMode){
                        // More is requested only when the last visible row is the last item,
                        // nothing is loading, the load-more bar is hidden and this bottom has not
                        // already triggered: with first visible 18 and 2 children of 20 items, 18
                        // + 2 = 20 starts page 2 after 500 ms.
                        if (!loadingMore && lastVisibleItem == totalItemCount && loadMoreLayout.getVisibility() != View.VISIBLE && lastLoadedPosition!=lastVisibleItem) {
                            // Load more items when scrolling reaches the last item
                            lastLoadedPosition = lastVisibleItem;
                            if (Helper.isNetworkAvailable(context)) {
                                listAdapter.setLoadingMore(true);
                                // The page number goes up before the request; loadPage steps it
                                // back when that page fails.
                                pageNumber++;
                                listAdapter.setPage(pageNumber);
                                loadMoreLayout.setVisibility(View.VISIBLE);
                                handler.postDelayed(() -> loadPage(false, context), 500);
                            } else {
                                Toast.makeText(context, AppConfiguration.NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else {
                        // Check for visible views and track them
                        WeakReference<Activity> weakContextReference = new WeakReference<>(context);
                        // Tracks the children from firstVisiblePosition to the second last, then
                        // lastVisibleItem - 1 as the last one: with first visible 3 and 4
                        // children, sections 3, 4 and 5 and then 6 are tracked.
                        for (int i = 0; i < visibleChildCount - 1; i++) {
                            trackSectionView(firstVisiblePosition + i, weakContextReference.get());
                        }
                        trackSectionView(lastVisibleItem - 1, weakContextReference.get());
                    }
                }
                // Scrolling up clears the remembered bottom so reaching it again can load the next
                // page.
                if(dy < 0){
                    lastLoadedPosition = 0;
                }
            }
        });

        // Initial load
        loadPage(true, context);
        //fetchPolls
        fetchPolls(context);
        // Set adapter
        recyclerView.setAdapter(listAdapter);
    }
    /**
     * Entry point for the feed screen. It reads the feed and banner ad config once, starting
     * native ad loading, finds and colours the views, installs a two-span grid and the
     * pull-to-refresh handler, then decides home mode: category id "0", or a category listed in
     * the multiple-home config, which also supplies its home config. Home mode builds sections
     * from that config; a category feed becomes a single section with the shimmer shown.
     * setupAdapter then runs at once, or with multiHome set only if the page is visible.
     */
    public void setupView(View rootView, Activity context, Category category, boolean multiHome, boolean visibleToUser) {
        this.category = category;
        this.visibleToUser = visibleToUser;
        // Initialize components and configurations
        if (feedsAdsConfig == null) {
            try {
                feedsAdsConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig;
                initNativeAds(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bannerAdConfig == null) {
            try {
                // A missing feed ad config makes this throw, which is printed and leaves
                // bannerAdConfig null.
                bannerAdConfig = feedsAdsConfig.bannerAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        noInternetLayout = rootView.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.INVISIBLE);
        inflatedLayout = rootView.findViewById(R.id.inflatedLL);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.itemsRecyclerView);
        loadMoreLayout = rootView.findViewById(R.id.ll_load_more);
        loadFreshLayout = rootView.findViewById(R.id.ll_load_fresh);
        spinner = rootView.findViewById(R.id.pw_spinner);
        shimmerContainer = rootView.findViewById(R.id.shimmer_view_container);
        errorTextView = rootView.findViewById(R.id.errorTV);
        recyclerView.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance().design.recylerViewBackgroundColor));
        rootView.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance().design.appBackgroundColor));
        gridLayoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);


        // Set up SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(() -> {
            // Online, the refresh resets to page 1 and after 500 ms either clears the home adapter
            // and its section tracking or calls reloadFeed for a category feed, then fetches polls
            // again; offline it stops the indicators and shows a toast.
            if (Helper.isNetworkAvailable(context)) {
                pageNumber = 1;
                listAdapter.setPage(pageNumber);
                swipeRefresh.setRefreshing(false);
                loadFreshLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> {
                    if (homeMode) {
                        listAdapter.setRefreshing(true);
                        listAdapter.clearItems();
                        if(sectionTracked!=null){
                            sectionTracked.clear();
                        }
                        listAdapter.notifyDataSetChanged();
                        loadFreshLayout.setVisibility(View.GONE);
                    } else {
                        reloadFeed(context);
                    }
                    fetchPolls(context);
                }, 500);
            } else {
                hideLoading();
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });

        // Set up GridLayoutManager
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads homeMode and the ad config at layout time, so it sees the home
                // mode decided further down.
                return getSpanForCategory(position, context, category);
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // Check home mode
        homeMode = isHomeCategory(category);
        HomeConfig homeConfig = null;
        adLoader = new AdLoader(context);

       // Load home sections if applicable
        MultipleHomeCategoryConfig multipleHomeConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();
        boolean multiHomeCategory = false;
        ArrayList<Category> multiSections = null;

        // setIgnoreMultiHome(true) keeps a category out of multi-home handling even when the
        // config lists it.
        if (multipleHomeConfig != null && !ignoreMultiHome) {
            ArrayList<String> catList = multipleHomeConfig.getMultiCategoryList();
            if (catList != null && catList.size() > 0 && catList.contains(category.categoryId)) {
                ArrayList<MultipleHomeCategoryConfig.MultiHomeModel> multiHomeModels = multipleHomeConfig.getMultiHomeModels();
                for (int i = 0; i < multiHomeModels.size(); i++) {
                    if (multiHomeModels.get(i).getCatId().equalsIgnoreCase(category.categoryId)) {
                        homeConfig = multiHomeModels.get(i).getHomeConfig();
                        homeMode = true;
                        multiHomeCategory = true;
                        break;
                    }
                }
            }
        }

        if (homeMode) {
            if (!multiHomeCategory) {
                homeConfig = AppConfiguration.getInstance().design.homeConfig;
            } else {
                multiSections = new ArrayList<>();
                multiSections.add(category);
                multiSections.addAll(category.subCategories);
            }
            try {
                recyclerView.setBackgroundColor(Color.parseColor(homeConfig.backgroundColor));
            } catch (Exception ignored) {
            }

            // With home categories configured, each configured home section becomes a section;
            // otherwise the category itself is the only section.
            if (homeConfig != null && homeConfig.homeCategoryList != null && homeConfig.homeCategoryList.size() > 0) {
                buildHomeSections(homeConfig.homeSectionsList, context, multiSections, multiHomeCategory);
            } else {
                categories.add(category);
            }
        } else {
            try {
                // Category feeds use the news, photo or video background colour by type and white
                // for any other type; a bad or missing colour leaves the background set earlier.
                String backgroundColor = "#FFFFFF";
                if (category.type.equalsIgnoreCase("news")) {
                    backgroundColor = AppConfiguration.getInstance().design.newsCategoryConfig.backgroundColor;
                } else if (category.type.equalsIgnoreCase("photos")) {
                    backgroundColor = AppConfiguration.getInstance().design.photoConfig.backgroundColor;
                } else if (category.type.equalsIgnoreCase("videos")) {
                    backgroundColor = AppConfiguration.getInstance().design.videoConfig.backgroundColor;
                }
                recyclerView.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (Exception ignored) {
            }
            categories.add(category);
        }

        // Show the shimmer placeholder while a category feed loads
        if (!homeMode) {
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();
        }

        // With multiHome set, only a page visible to the user is set up now
        if (multiHome) {
            if (visibleToUser) {
                setupAdapter(context, category, homeConfig);
            } else {
                Logger.error("inload", "not visible- currentCategory Name- " + category.Name);
            }
        } else {
            // Non-multi-home mode
            setupAdapter(context, category, homeConfig);
        }
    }


    /**
     * Shows category.link in the web view. The view is blanked first, through clearView before API
     * 18 and about:blank after, so the previous page does not linger; mailto links go to
     * openEmail, every other link loads inside the same view, and the progress bar shows from page
     * start to page finish. JavaScript is switched on before the load.
     */
    void setupWebView(View view, Category category, Activity context) {
        WebView webView = view.findViewById(R.id.web_view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto")) {
                    openEmail(url, context);
                    return true;
                } else {
                    Logger.info("FragmentListingUI", "shouldOverrideUrlLoading: " + url);
                    view.loadUrl(url);
                    return true;
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Logger.info("FragmentListingUI", "onPageFinished: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                Logger.info("FragmentListingUI", "onPageStarted: " + url);
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(category.link);
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setIgnoreMultiHome(boolean ignoreMultiHome) {
        this.ignoreMultiHome = ignoreMultiHome;
    }

    public void setNativeAdQueue(Queue<UnifiedNativeAd> nativeAdQueue) {
        this.nativeAdQueue = nativeAdQueue;
    }

    /**
     * Starts the main activity with CLEAR_TOP, then finishAffinity closes this activity and those
     * below it in the task that share its affinity.
     */
    void restartMainActivity(Activity context) {
        Intent intent = new Intent(context, MainActivityNewDesign.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        context.finishAffinity();
    }

    public Queue<UnifiedNativeAd> getNativeAdQueue() {
        return nativeAdQueue;
    }

    /**
     * Places poll rows into the first section of a category feed when both poll switches are on
     * and the section has stories. Voted polls are dropped first, then each remaining poll is
     * inserted at its own position if that lies inside the list; polls sharing a position are
     * gathered into one row titled after the last of them. Queued banner indices at or past an
     * inserted row shift by one. When a row was placed, models is rebuilt around that section and
     * pollsLoaded is set, and the adapter gets the poll list once per load cycle.
     */
    void insertPolls(Activity context, ArrayList<DataModel> list,boolean multiHome) {

        PollsConfig pollsConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.pollsConfig;
        if(pollsConfig!=null && pollsConfig.isEnable() && pollsConfig.isCategoryPollEnable()) {
            DataModel dataModel = list.get(0);
            if (dataModel.newStories != null && dataModel.newStories.size() > 0 && !homeMode) {
                ArrayList<NewsStory> stories = dataModel.newStories;
                // With multiHome, poll rows from an earlier pass are removed first; from Android N
                // the whole list is filtered, before that only the first 25 rows are checked.
                if(multiHome) {
                    int subListMax = stories.size() > 25 ? 25 : stories.size();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        stories.removeIf(newsStory -> newsStory.getPostType().equals("post_type_polls"));
                    } else {
                        List<NewsStory> tempRemoveList = new ArrayList<>();
                        for (int i = 0; i < subListMax; i++) {
                            NewsStory newsStory = stories.get(i);
                            if (newsStory.getPostType().equals("post_type_polls")) {
                                tempRemoveList.add(newsStory);
                            }
                        }
                        stories.removeAll(tempRemoveList);
                    }
                }
                pollStories.clear();
                // Polls are placed in the reverse of Poll's natural order.
                Collections.sort(polls, Collections.reverseOrder());
                loadVotedPolls(context);
                //filter voted polls
                for (int i = 0; i < polls.size(); i++) {
                    try {
                        for (int j = 0; j < votedPolls.size(); j++) {
                            if (votedPolls.get(j).getId().equalsIgnoreCase(polls.get(i).getId())) {
                                pollVoted = true;
                                break;
                            } else {
                                pollVoted = false;
                            }
                        }
                        if (pollVoted) {
                            // Decrementing i after the removal keeps the loop on the poll that
                            // moved into this index.
                            polls.remove(i--);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                for (int i = 0; i < polls.size(); i++) {
                    int position = polls.get(i).getPosition();
                    // Positions are checked against the list as it grows, since each earlier
                    // insertion lengthens it for the next poll.
                    if (position < list.get(0).newStories.size()) {
                        NewsStory newsStory = new NewsStory(context);
                        if (pollStories.size() > 0 && pollStories.containsKey(position)) {
                            newsStory = pollStories.get(position);
                            if (newsStory != null) {
                                ArrayList<Poll> pollList = newsStory.getPollList();
                                pollList.add(polls.get(i));
                                newsStory.setPollList(pollList);
                                newsStory.setTitle(polls.get(i).getTitle());
                            }
                        } else {
                            newsStory.postType = "post_type_polls";
                            ArrayList<Poll> pollList = new ArrayList<>();
                            pollList.add(polls.get(i));
                            newsStory.setPollList(pollList);
                            newsStory.setTitle(polls.get(i).getTitle());
                            stories.add(position, newsStory);
                            // Banner rows already queued at or after the poll move down with it.
                            for (int k = 0; k < pendingBannerIndices.size(); k++) {
                                if (pendingBannerIndices.get(k) >= position) pendingBannerIndices.set(k, pendingBannerIndices.get(k) + 1);
                            }
                        }
                        pollStories.put(position, newsStory);
                    }
                }
                // models is reduced to this one section, which now holds the poll rows.
                if (pollStories.size() > 0) {
                    models.clear();
                    models.add(0, dataModel);
                    pollsLoaded = true;
                }
                if (!pollsShown) {
                    if (polls != null && polls.size() > 0) {
                        listAdapter.setPolls(polls);
                        listAdapter.notifyDataSetChanged();
                        pollsShown = true;
                    }
                }
            }
        }
    }
}
