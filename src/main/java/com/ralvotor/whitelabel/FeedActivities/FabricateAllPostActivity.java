/*
 * Shows a paged, endlessly scrolling list of posts fetched as JSON, with banner ads placed between
 * them. fetchPosts requests the page in pageNumber, and parsePosts turns the response's data array
 * into models. appendPosts then inserts ad models, appends everything to postList (the adapter's
 * own list) and starts loadPendingAds. Ads load one at a time: loadBannerAd takes the head of
 * pendingAdPositions and moves on to the next from each ad's success or failure callback.
 * pageNumber, itemCounter and nextAdScanIndex carry over between pages and are reset by
 * pull-to-refresh, while isLoading and lastTriggeredPosition stop the scroll listener from asking
 * again for the same bottom of the list.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.android.util.log.Logger;
import lib.core.app.utils.ads.AdErrorMapper;
import app.common.android.util.network.NetworkManager;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.FabricateAdConfig;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FabricateAllPostActivity extends CommonActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FabricatePostsAdapter adapter;
    private FabricateAllPostActivity activityContext;
    private ArrayList<FabricationModel> postList;
    private AdErrorMapper adErrorMapper;
    SwipeRefreshLayout swipeRefreshLayout;
    private ProgrammaticAdsConfig.AdConfig topAdConfig;
    private FabricateAdConfig fabricateAdConfig;
    /**
     * Refreshed on each downward scroll and used only to decide whether the last item is on
     * screen.
     */
    private int visibleItemCount, totalItemCount;
    /**
     * True from the start of a scroll-triggered load until its response or error arrives, blocking
     * further scroll loads in between.
     */
    private boolean isLoading = false;
    /**
     * Page that fetchPosts requests next; it starts at 1, is incremented before a scroll load,
     * stepped back on error and reset to 1 on refresh.
     */
    private int pageNumber = 1;
    /**
     * Bottom position that last started a load, so lingering at the same bottom does not request
     * again; an upward scroll clears it to 0.
     */
    private int lastTriggeredPosition = 0;
    /**
     * Counts list elements, posts and inserted ads alike, across pages to space the ads; the value
     * 1 marks the very first element, where the top ad goes.
     */
    private int itemCounter = 1;
    /**
     * Index in postList where loadPendingAds starts looking for ad models; it is moved to the list
     * end when the ad queue empties, so a later page queues only its new ads.
     */
    int nextAdScanIndex = 0;
    /**
     * Queue of postList indices whose ads still have to be requested; the head is removed when its
     * request starts.
     */
    private ArrayList<Integer> pendingAdPositions = new ArrayList<>();
    ProgressBar progressBar;
    View progressBackground;
    TextView loadingTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView for the views to use
        // it; a toolbar colour of #ffffff in any letter case selects the light theme.
        if (AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#FFFFFF")) {
            setTheme(R.style.AppThemeLight);
        } else {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabricate_all_post);
        // Must be set before setupViews, which hands activityContext to the toolbar helper and to
        // the adapter.
        activityContext = this;
        setupViews();
        // The adapter is only created inside setupViews, so it has to run first.
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();

                    // Example: 6 attached children with the first visible at position 14 give 20,
                    // which equals an item count of 20 once the last row is showing.
                    int currentScrollPosition = visibleItemCount + layoutManager.findFirstVisibleItemPosition();

                    // A load starts only when idle, at the very bottom, and at a bottom other than
                    // the one that started the previous load.
                    if (!isLoading && (currentScrollPosition == totalItemCount) && lastTriggeredPosition != currentScrollPosition) {
                        lastTriggeredPosition = currentScrollPosition;

                        // With no network the position is still recorded, so nothing loads until
                        // the user scrolls up and back down.
                        if (Helper.isNetworkAvailable(FabricateAllPostActivity.this)) {
                            // The page number is advanced before the fetch because fetchPosts
                            // builds its URL from the current value.
                            pageNumber++;
                            isLoading = true;

                            progressBar.setVisibility(View.VISIBLE);
                            progressBackground.setVisibility(View.VISIBLE);
                            loadingTextView.setVisibility(View.VISIBLE);

                            // The loading overlay is shown at once and the request follows 500 ms
                            // later on this thread's Handler.
                            new Handler().postDelayed(() -> fetchPosts(), 500);
                        }
                    }
                }

                if (dy < 0) {
                    lastTriggeredPosition = 0;
                }


            }


        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Helper.isNetworkAvailable(activityContext)) {
                    // A refresh restarts paging, ad spacing and the ad scan, and clears the list
                    // (telling the adapter, its ads destroyed), so page 1 replaces the old content
                    // instead of appending to it.
                    pageNumber = 1;
                    itemCounter = 1;
                    for (FabricationModel m : postList) {
                        if (m.getAdView() != null) {
                            m.getAdView().destroy();
                        }
                    }
                    postList.clear();
                    adapter.notifyDataSetChanged();
                    nextAdScanIndex = 0;
                    // Starts at page 1; both the response and the error path stop the refresh
                    // spinner.
                    fetchPosts();
                } else {
                    Toast.makeText(activityContext,
                            "No Internet Available", Toast.LENGTH_SHORT)
                            .show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // First load of page 1 when the screen opens.
        fetchPosts();
    }


    private void fetchPosts() {
        // Example: page 2 gives the API base URL, then the website key, then /page/2/record/20,
        // asking for 20 records per page.
        String apiUrl = AppConfiguration.FABRICATED_API_URL + AppConfiguration.getInstance().websiteKey;
        String param = "/page/" + pageNumber + "/record/20";
        String url = apiUrl + param;
        NetworkManager.getInstance(activityContext).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Loading state and overlays are cleared before parsing, so a parse or insertion
                // failure still leaves the screen usable.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                progressBackground.setVisibility(View.GONE);
                loadingTextView.setVisibility(View.GONE);
                try {
                    ArrayList<FabricationModel> posts = parsePosts(response);
                    // A null or empty result appends nothing and leaves the current list
                    // unchanged.
                    if (posts != null && posts.size() > 0) {
                        Logger.debug("API", "" + posts.size());
                        appendPosts(posts);
                    }
                } catch (Exception e) {
                    Logger.error("FabricateAllPost", "" + e.getLocalizedMessage());
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error nothing is appended. A failed next page steps pageNumber back, so the
                // next scroll asks for that page again.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                progressBackground.setVisibility(View.GONE);
                loadingTextView.setVisibility(View.GONE);


            }
        }, true);
    }

    //Appends data to the adapter and updates the RecyclerView
    private void appendPosts(ArrayList<FabricationModel> posts) {
//insert banner ads between the posts
        if (fabricateAdConfig != null && fabricateAdConfig.getFabricateAdsEnabled()) {
            // Each page starts with an empty queue, which loadPendingAds refills starting at
            // nextAdScanIndex.
            pendingAdPositions.clear();
            // posts.size() is read again on every pass and ads are inserted at i, so each pass
            // steps over one element, post or ad, and inserted ads also advance itemCounter.
            // Example with a count of 3 and a top ad: p0,p1,p2,p3 become T,p0,A,p1,p2,A,p3.
            for (int i = 0; i < posts.size(); i++) {
                // itemCounter is 1 only for the first element after creation or a refresh, so the
                // top ad can appear only at the head of the list.
                if (itemCounter == 1 && topAdConfig != null) {
                    FabricationModel m = new FabricationModel("", "", "", "", "", "");
                    m.postType = "bannerAds";
                    attachTopAd(activityContext, m, topAdConfig);
                    posts.add(i, m);
                }
                // The configured count is the divisor here, so it must not be zero, which would
                // throw ArithmeticException.
                if (itemCounter % fabricateAdConfig.getFabricateAdsCount() == 0) {
                    FabricationModel m = new FabricationModel("", "", "", "", "", "");
                    m.postType = "bannerAds";
                    attachFabricateAd(activityContext, m);
                    posts.add(i, m);
                }
                itemCounter++;
            }
        }
        // postList is the same list the adapter was given in setupViews, so appending to it
        // changes what the list shows.
        postList.addAll(posts);
        adapter.notifyDataSetChanged();
        if (fabricateAdConfig != null && fabricateAdConfig.getFabricateAdsEnabled()) {
            // Ads are requested only after the adapter already holds the new items.
            loadPendingAds(activityContext);
        }
    }


    private void loadPendingAds(Activity activity) {
        // The scan and the first ad request run on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Collects, in list order, every index from the scan start onward whose model
                // holds an AdView.
                for (int i = nextAdScanIndex; i < postList.size(); i++) {
                    if (postList.get(i).getAdView() != null) {
                        pendingAdPositions.add(i);
                    }
                }
                // Only the first ad is started here; the rest follow from its callbacks.
                if (pendingAdPositions.size() > 0) {
                    loadBannerAd(pendingAdPositions.get(0), postList, activity);
                }
            }
        });
    }

    //Sets up the UI components and child views
    private LinearLayoutManager setupViews() {
        adErrorMapper = new AdErrorMapper(this);
        recyclerView = findViewById(R.id.fabricate_posts_recycler_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progress_bar);
        progressBackground = findViewById(R.id.progress_background);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        loadingTextView = findViewById(R.id.loading_text_view);

        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(activityContext);
        getSupportActionBar().setTitle("Photo Stories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(activityContext.getResources().getColor(R.color.black));

        layoutManager = new LinearLayoutManager(activityContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        postList = new ArrayList<FabricationModel>();
        // Each config path sits in a try, so a missing link leaves the field null, which means no
        // top ad or no inserted ads.
        if (topAdConfig == null) {
            try {
                topAdConfig = AppConfiguration.getInstance(activityContext).platFormConfig.feedsAdsConfig.programmaticAdsConfig.topAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fabricateAdConfig == null) {
            try {
                fabricateAdConfig = AppConfiguration.getInstance(activityContext).platFormConfig.feedsAdsConfig.fabricateAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter receives postList itself, not a copy, and both ad configs.
        adapter = new FabricatePostsAdapter(activityContext, fabricateAdConfig, topAdConfig, postList);
        return layoutManager;
    }

    /*Loads all the banner ad of this page one by one*/

    // load banner
    private void loadBannerAd(final int position, final ArrayList<FabricationModel> items, final Activity activity) {

        // Returns without dequeuing; marks the whole list as scanned.
        if (position >= items.size()) {
            // no more ads to load
            nextAdScanIndex = items.size();
            return;
        }
        // Dequeued before the request, so the callbacks read the following position as the new
        // head.
        pendingAdPositions.remove(0);
        final FabricationModel bannerAd = items.get(position);
        // A position without an AdView is logged, and this call requests no further ads.
        if (bannerAd.getAdView() == null) {
            Logger.info(FeedController.class.getSimpleName(),
                    "Expected item at index " + position + " to be a banner ad");
            return;
        }
        final AdView adView = bannerAd.getAdView();
        // Index 0 is reported as the top slot and every other index as a listing slot; only the
        // top ad can sit at index 0.
        AnalyticsTracker.getInstance(activity).trackAdRequest("banner", activity.getLocalClassName(), position == 0 ? "fabricate-top" : "listing_fabricate", adView.getAdSize(), adView.getAdUnitId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
//                        Fail gracefully on load ad failure.
                Logger.info(FeedController.class.getSimpleName(),
                        "The previous banner with index- " + position + " failed to load with error code-" + errorCode + " Attempting to load the next banner ad in the items list.");
                // The outcome is stored on the model as 0 for failure and 1 for success.
                bannerAd.setAdLoaded(0);
                //Track the failed ad load
                AnalyticsTracker.getInstance(activity).trackAdFailed("banner", activity.getLocalClassName(), position == 0 ? "fabricate-top" : "listing_fabricate",
                        0, adErrorMapper.getErrorMessage(errorCode), adView.getAdUnitId());
                // Load the next banner ad.
                if (pendingAdPositions.size() > 0) {
                    loadBannerAd(pendingAdPositions.get(0), items, activity);
                } else {
                    // no more ads to load
                    nextAdScanIndex = items.size();
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
//                        Load the next ad in the items list.
                Logger.info(FeedController.class.getSimpleName(),
                        "The previous banner with index- " + position + " loaded successfully. " + "Attempting to load the next banner ad in the items list.");
                bannerAd.setAdLoaded(1);
                //Track the loaded ad
                AnalyticsTracker.getInstance(activity).trackAdLoaded("banner", activity.getLocalClassName(), position == 0 ?
                                "fabricate-top" : "listing_fabricate",1, adView.getAdUnitId());
                // Makes the adapter rebind so the loaded ad is shown.
                adapter.notifyDataSetChanged();
                // Load the next banner ad.
                if (pendingAdPositions.size() > 0) {
                    loadBannerAd(pendingAdPositions.get(0), items, activity);
                } else {
                    // no more ads to load
                    nextAdScanIndex = items.size();
                }
            }

        });

        AdRequest adRequest;
        // When Helper.isDebugMode is true the request names two test devices, so loads on those
        // devices are marked as test requests.
        if (Helper.isDebugMode(activity)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("41266C722A97BAC7B8051BDAB2C582A3");
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Loading is asynchronous; the listener set above continues the queue when it finishes.
        adView.loadAd(adRequest);
    }

    //Parses the response into a list of models
    private ArrayList<FabricationModel> parsePosts(JSONObject response) {
        ArrayList<FabricationModel> posts = new ArrayList<FabricationModel>();
        // Returns the parsed list only when data is a non-empty array, and otherwise null, which
        // onResponse treats as nothing to append.
        if (response != null) {

            JSONArray jsonArray = response.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = null;
                    try {
                        // An entry that is not a JSON object is skipped.
                        jsonObject = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        // optString yields an empty string for any missing field, so incomplete
                        // entries still become models.
                        FabricationModel postDetails = new FabricationModel(jsonObject.optString("video_id"), jsonObject.optString("cover_image"), jsonObject.optString("title"), jsonObject.optString("video_url"), jsonObject.optString("created_on"),jsonObject.optString("share_url"));
                        posts.add(postDetails);
                    }
                }
                return posts;
            }

        }
        appendPosts(posts);
        return null;
    }

    //Creates the banner ad that is inserted between the posts
    private void attachFabricateAd(Activity activity, FabricationModel m) {
        if (fabricateAdConfig != null) {
            AdView mAdView = new AdView(activity);
            // Width and height are config strings given to Integer.parseInt; a non-numeric value
            // throws NumberFormatException up through appendPosts. Without a config the model
            // keeps no AdView, and loadPendingAds then ignores it.
            mAdView.setAdSize(new AdSize(Integer.parseInt(fabricateAdConfig.getWidth()), Integer.parseInt(fabricateAdConfig.getHeight())));
            mAdView.setAdUnitId(fabricateAdConfig.getFabricateAdUnitID());
            m.setAdView(mAdView);
        }
    }

    //Creates the top banner ad that is added before the first post
    private void attachTopAd(Activity activity, FabricationModel m, ProgrammaticAdsConfig.AdConfig topAdConfig) {
        // There is no null check here; appendPosts calls this only when topAdConfig is non-null.
        AdView mAdView = new AdView(activity);
        mAdView.setAdSize(new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight())));
        mAdView.setAdUnitId(topAdConfig.getAdUnitID());
        m.setAdView(mAdView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning true displays the inflated menu.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Every ad still in the list is destroyed along with the screen.
        for (FabricationModel m : postList) {
            if (m.getAdView() != null) {
                m.getAdView().destroy();
                Logger.debug("FabricateAllPost", "ad-destroy()");
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Ads are paused before super.onPause, and in onResume they are resumed only after
        // super.onResume.
        for (FabricationModel m : postList) {
            if (m.getAdView() != null) {
                m.getAdView().pause();
                Logger.debug("FabricateAllPost", "ad-pause()");
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (FabricationModel m : postList) {
            if (m.getAdView() != null) {
                m.getAdView().resume();
                Logger.debug("FabricateAllPost", "ad-resume()");
            }
        }
    }

}
