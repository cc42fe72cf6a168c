/*
 * Shows a paged, pull-to-refresh list of notifications fetched as JSON, with banner ad
 * placeholders mixed into it. onCreateView builds the view once, clears cached pushes and requests
 * page 1; scrolling to the bottom requests the next page, and a swipe clears everything and starts
 * again from page 1. Each response appends parsed items to the shared notifications list, then
 * insertBannerAds inserts placeholder items at widening gaps and collectAdPositions hands their
 * indexes to loadBannerAd, which loads the banners one at a time through its listener callbacks. A
 * top bar offers to turn notifications on when the app setting or the system setting is off, and
 * the lifecycle callbacks pause, resume and destroy every banner in the list.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lib.core.app.utils.ads.AdErrorMapper;
import app.common.android.util.log.Logger;
import app.common.android.util.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.FeedActivities.adapters.NotificationHubAdapter;
import com.ralvotor.whitelabel.commonActivites.NotificationControlActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.NotificationHubDao;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.rnv.tgnews.R;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHubFragment extends Fragment {

    /**
     * Inflated once in onCreateView and then kept, so later onCreateView calls return the same
     * view with its list and scroll position.
     */
    private View rootView;
    private Context context;

    private SharedPreferences preferences;
    /**
     * Both flags are read in onResume: the app's own push preference, which defaults to true, and
     * the system-level notification permission for this app. The top bar's visibility and its
     * click handler depend on both.
     */
    private boolean isPushEnabled;
    private boolean areSystemNotificationsEnabled;
    private RelativeLayout topLayout;
    private LinearLayout inflatedLayout;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdErrorMapper errorMapper;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private View noInternetLayout;
    private TextView noInternetText;

    /**
     * Holds fetched items and inserted banner placeholders side by side. It is only cleared,
     * appended to or inserted into, never replaced, and adapter.notifyDataSetChanged follows the
     * changes.
     */
    ArrayList<NotificationHubDao> notifications = new ArrayList<>();
    private NotificationHubAdapter adapter;

    /**
     * Banner placement state kept between pages: bannerIndex is the next gap multiplier,
     * lastAdPosition is the index of the last placeholder, and adScanEnd is the list size where
     * the last placement scan stopped. onResponse resets all three when it answers a refresh.
     */
    int bannerIndex = 1;
    int lastAdPosition = 0;
    int adScanEnd = 0;
    private LinearLayoutManager layoutManager;
    private boolean isLoadingPage = false;
    private LinearLayout loadMoreLayout;
    /**
     * Value of scrolledListCount at the last page trigger. The scroll listener skips a second load
     * for the same count, and scrolling up resets it to 0.
     */
    private int lastLoadTrigger = 0;
    /**
     * Page asked for by the next loadNotifications call. It starts at 1, is raised by the scroll
     * listener, is lowered after a failed request and goes back to 1 on refresh.
     */
    private int pageNumber = 1;
    private boolean isRefreshing;

    /**
     * Removes the stored notifications_list key from the notification_enable_database preferences
     * and empties the static list kept by MyFirebaseMessagingService. Any exception is printed and
     * swallowed, so a failure here never stops a load.
     */
    private void clearNotificationCache() {
        try {
            SharedPreferences preferences = context.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE);
            if (preferences.contains("notifications_list")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("notifications_list");
                editor.apply();
            }
            if (MyFirebaseMessagingService.notificationsList != null) {
                MyFirebaseMessagingService.notificationsList.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every lookup goes through rootView, so this must run after inflation. It also sets context
     * from getActivity, and the other methods rely on that field.
     */
    private void initViews() {
        context = getActivity();
        preferences = context.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE);
        errorMapper = new AdErrorMapper(getActivity());
        topLayout = rootView.findViewById(R.id.topRL);
        inflatedLayout = rootView.findViewById(R.id.inflatedLL);
        noInternetLayout = rootView.findViewById(R.id.ll_no_internet);
        noInternetText = rootView.findViewById(R.id.ll_no_internetTV);
        noDataLayout = rootView.findViewById(R.id.RL_no_data);
        progressBar = rootView.findViewById(R.id.progress_bar);
        recyclerView = rootView.findViewById(R.id.rv_notification_hub);
        Button notificationSettingsButton = rootView.findViewById(R.id.notificationSettingsButton);
        notificationSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NotificationControlActivity.class);
                context.startActivity(intent);
            }
        });

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        loadMoreLayout = rootView.findViewById(R.id.ll_load_more);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotificationHubAdapter(notifications, (Activity) context, inflatedLayout);
        recyclerView.setAdapter(adapter);
        Helper.initialize(context);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Helper.isNetworkAvailable(context)) {
                    // Drops both the stored list and the in-memory list of received pushes before
                    // reloading from page 1. The old list's banners are destroyed with it.
                    clearNotificationCache();
                    progressBar.setVisibility(View.VISIBLE);
                    for (NotificationHubDao nd : notifications) {
                        if (nd.getAdView() != null) {
                            nd.getAdView().destroy();
                        }
                    }
                    notifications.clear();
                    // Only the page and adScanIndex are reset here. The placement counters are
                    // reset later in onResponse, because refresh is passed as true.
                    pageNumber = 1;
                    adScanIndex = 0;
                    isRefreshing = true;
                    loadNotifications(isRefreshing);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, AppConfiguration.getInstance(context).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                }
            }
        });

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both off: the app preference is switched on and system settings open. Only the
                // app setting off: it is switched on and the bar hides right away. Only the system
                // setting off: settings open. onResume re-reads both flags when the user comes
                // back.
                if (!isPushEnabled && !areSystemNotificationsEnabled) {
                    preferences.edit().putBoolean("IsPushNotificationEnabled", true).apply();
                    openNotificationSettings();
                } else if (!isPushEnabled) {
                    preferences.edit().putBoolean("IsPushNotificationEnabled", true).apply();
                    topLayout.setVisibility(View.GONE);
                } else if (!areSystemNotificationsEnabled) {
                    openNotificationSettings();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int visibleItemCount;
            private int totalItemCount;
            private int firstVisibleItem;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load. Example: 20 items, first visible
                // position 14 and 6 attached children gives 14 + 6 = 20, which equals the item
                // count, so the last row is on screen.
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int scrolledListCount = visibleItemCount + firstVisibleItem;
                    boolean pageIsSame = lastLoadTrigger == scrolledListCount;
                    // A visible load-more row means a page request is still in flight, because
                    // both the response and the error handler hide it. The pageIsSame test stops a
                    // repeat trigger while the count is unchanged.
                    if (!isLoadingPage && (scrolledListCount == totalItemCount) && loadMoreLayout.getVisibility() != View.VISIBLE && !pageIsSame) {
                        lastLoadTrigger = scrolledListCount;
                        if (Helper.isNetworkAvailable(context)) {
                            // The page is raised before the request. onErrorResponse lowers it
                            // again if the request fails.
                            pageNumber++;
                            loadMoreLayout.setVisibility(View.VISIBLE);
                            loadNotifications(false);
                        } else {
                            Toast.makeText(context, AppConfiguration.getInstance(context).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                if (dy < 0) {
                    lastLoadTrigger = 0;
                }
            }
        });
    }
    /**
     * First list index that collectAdPositions scans. When a banner chain ends it is set to the
     * list size, so the next page's scan only looks at items added after it.
     */
    int adScanIndex = 0;
    /**
     * Queue of placeholder indexes still waiting to load. loadBannerAd removes the head before it
     * starts each request.
     */
    private ArrayList<Integer> adPositions = new ArrayList<>();

    /**
     * The queue is emptied at once, but the scan and the first load run on the UI thread. The scan
     * picks only items that hold an AdView, so placeholders that createBannerAd left without one
     * are never requested.
     */
    private void collectAdPositions(final Activity activity) {
        adPositions.clear();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int i = adScanIndex;
                while (i < notifications.size()) {
                    if (notifications.get(i).getAdView() != null) {
                        adPositions.add(i);
                    }
                    i++;
                }
                if (adPositions.size() > 0) {
                    loadBannerAd(adPositions.get(0), notifications, activity);
                }
            }
        });
    }


    /**
     * Inserts banner placeholders into the newly appended part of the list at gaps that grow by
     * bannerAdsAndroidCount each time. It then starts loading them through collectAdPositions.
     */
    private void insertBannerAds() {
        FeedsAdsConfig feedsAdsConfig = null;
        BannerAdConfig bannerAdConfig = null;
        try {
            feedsAdsConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig;
            bannerAdConfig = feedsAdsConfig.bannerAdConfig;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception s) {
                s.printStackTrace();
                AnalyticsTracker.getInstance(context).logAdFailure("banner", NotificationHubFragment.class.getName(), "listing_notification", "config_in_catch_block");
            }
        }
        // Feed ads switched off or not configured: the skip is logged and no placeholders are added.
        if (context == null || feedsAdsConfig == null || !feedsAdsConfig.status) {
            AnalyticsTracker.getInstance(context).logAdFailure("banner", NotificationHubFragment.class.getName(), "listing_notification", "feed_config_disable");
            return;
        }
        if (feedsAdsConfig != null && feedsAdsConfig.bannerAdsEnabled && bannerAdConfig != null) {

            for (int i = adScanEnd; i < notifications.size(); i++) {
                // Example with a count of 5 and 40 items from a fresh start: placeholders go to 5,
                // then 5+2*5=15, then 15+3*5=30, and each insert grows the list (41, 42, 43). The
                // next value, 30+4*5=50, is at least 43, so the scan stops.
                int position = lastAdPosition + (bannerIndex++) * feedsAdsConfig.bannerAdConfig.bannerAdsAndroidCount;
                if (position >= notifications.size()) {
                    adScanEnd = notifications.size();
                    // The multiplier used for the rejected position is given back, so the next
                    // page continues from the same step.
                    bannerIndex--;
                    break;
                }
                lastAdPosition = position;
                NotificationHubDao nd = new NotificationHubDao();
                nd.setMessageType("banner_ad_type");
                createBannerAd((Activity) context, nd, bannerAdConfig);
                notifications.add(lastAdPosition, nd);
            }
            adapter.setBannerConfig(bannerAdConfig);

            /***
             * Collects the banner placeholders registered in the feed
             * and starts loading the first one.
             */
            collectAdPositions(getActivity());
        }
    }


    /**
     * Loads the banner at one placeholder index. When it succeeds or fails, its listener starts
     * the next queued index, so at most one request runs at a time and the banners load in list
     * order.
     */
    private void loadBannerAd(final int position, final ArrayList<NotificationHubDao> items, final Activity activity) {
        // A stale index past the end ends the chain without touching the queue, and marks every
        // current item as scanned.
        if (position >= items.size()) {
            adScanIndex = items.size();
            return;
        }
        // The head of the queue is the position being loaded now. Removing it first lets both
        // callbacks read the next index from get(0).
        adPositions.remove(0);
        final NotificationHubDao dao = items.get(position);
        if (dao.getAdView() == null) {
            Logger.debug(FeedController.class.getSimpleName(), "Expected item at index " + position + " to be a banner ad");
            return;
        }
        final AdView adView = dao.getAdView();
        AnalyticsTracker.getInstance(activity).trackAdRequest("banner",
                activity.getLocalClassName(),
                "listing_notification",
                adView.getAdSize(),
                adView.getAdUnitId());

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {


                Logger.debug(FeedController.class.getSimpleName(), "The previous banner with index- " + position + " failed to load with error code-" + errorCode + " Attempting to load the next banner ad in the items list.");

                // The loaded flag is stored on the item as 0 for failed and 1 for loaded.
                dao.setAdLoaded(0);

                AnalyticsTracker.getInstance(activity).trackAdFailed("banner",
                        activity.getLocalClassName(),
                        "listing_notification",
                        0,
                        errorMapper.getErrorMessage(errorCode),
                        adView.getAdUnitId());

                if (adPositions.size() > 0) {
                    loadBannerAd(adPositions.get(0), items, activity);
                } else {
                    adScanIndex = items.size();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.debug(FeedController.class.getSimpleName(), "The previous banner with index- " + position + " loaded successfully. Attempting to load the next banner ad in the items list.");

                dao.setAdLoaded(1);

                AnalyticsTracker.getInstance(activity).trackAdLoaded("banner",
                        activity.getLocalClassName(),
                        "listing_notification",
                        1,
                        adView.getAdUnitId());

                // The whole list is refreshed so the row for this placeholder can show the loaded
                // ad.
                adapter.notifyDataSetChanged();

                if (adPositions.size() > 0) {
                    loadBannerAd(adPositions.get(0), items, activity);
                } else {
                    adScanIndex = items.size();
                }
            }
        });

        AdRequest request;
        // When Helper.isDebugMode reports debug mode, the request names two test devices, so those
        // devices receive test ads; other builds send a plain request.
        if (Helper.isDebugMode(activity)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("4172AD209975F84581A00D3DCABDA6C6");
            request = builder.build();
        } else {
            request = new AdRequest.Builder().build();
        }

        adView.loadAd(request);
    }


    /**
     * Opens the system notification settings screen for this app. The package is given both as the
     * app_package and app_uid extras and as Settings.EXTRA_APP_PACKAGE, so settings screens that
     * read either form find it.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        startActivity(intent);

    }

    /**
     * Requests pageNumber from the hub. On success it appends parsed items, adds banners and
     * refreshes the list. On failure it hides the loaders and steps back the page. Offline, it
     * shows the no-internet view without sending anything.
     */
    private void loadNotifications(final boolean refresh) {
        isRefreshing = refresh;
        if (Helper.isNetworkAvailable(context)) {
            noInternetLayout.setVisibility(View.GONE);

            String lang = "";
            try {
                lang = Helper.getStringPreference(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If no language is stored, or reading it throws, the value comes from
            // Helper.stringFromJNI instead.
            if (lang == null || TextUtils.isEmpty(lang)) {
                lang = Helper.stringFromJNI("tnews");
            }

            // Path shape: base URL, language, /page/<n>/record/20/, then the notification
            // timestamp stored under MyFirebaseMessagingService's preference name. Each page
            // therefore holds at most 20 records.
            String requestUrl = AppConfiguration.NOTIFICATION_HUB_URL + lang + "/page/" + pageNumber + "/record/" + 20 + "/" + Helper.getStringPreference(context, MyFirebaseMessagingService.class.getName(), "notification_current_timestamp");
            NetworkManager.getInstance(context).getJson(requestUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressBar.setVisibility(View.GONE);
                    loadMoreLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    // A refresh restarts banner placement from the top, because the list was
                    // emptied before this request.
                    if (refresh) {
                        bannerIndex = 1;
                        lastAdPosition = 0;
                        adScanEnd = 0;
                    }

                    // The data is used only when status is true and the data array is non-empty.
                    // Anything else counts as no data.
                    if (response != null && response.optBoolean("status") && response.optJSONArray("data") != null && response.optJSONArray("data").length() > 0) {
                        JSONArray array = response.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            if (array.optJSONObject(i) != null) {
                                NotificationHubDao notification = new NotificationHubDao(array.optJSONObject(i));
                                // Live TV promotions are kept only while Helper.isExpired says
                                // they have not expired. An expiry timestamp that fails to parse
                                // drops the item.
                                if (notification.getMessageType().equalsIgnoreCase("livetv_promotion")) {
                                    try {
                                        if (!Helper.isExpired(notification.getExpireTimestamp())) {
                                            notifications.add(notification);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    notifications.add(notification);
                                }
                            }
                        }
                        insertBannerAds();
                        adapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        // The no-data view appears only if the list is still empty and the network
                        // is up, so a later page with no results leaves the existing items on
                        // screen.
                        if (notifications == null || notifications.size() <= 0) {
                            if (Helper.isNetworkAvailable(context)) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    loadMoreLayout.setVisibility(View.GONE);
                    // A failed next page steps the page number back, so the next scroll asks for
                    // that page again.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    if (notifications == null || notifications.size() <= 0) {
                        if (Helper.isNetworkAvailable(context)) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, true);

        } else {
            // With no connection only the indicators change. pageNumber has already been raised by
            // the caller in the scroll path.
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the placeholder an AdView sized and keyed from the config. An empty ad unit ID is
     * logged and leaves the item without an AdView, so it is never loaded.
     */
    private void createBannerAd(Activity activity, NotificationHubDao item, BannerAdConfig bannerConfig) {
        if (bannerConfig != null) {

            if (TextUtils.isEmpty(bannerConfig.getBannerAdUnitID())) {
                AnalyticsTracker.getInstance(activity).logAdFailure("banner", NotificationHubFragment.class.getName(), "listing_notification", "ad_unit_id_empty");
                return;
            }

            AdView adView = new AdView(activity);
            // Width and height come in as strings and must be whole numbers, since
            // Integer.parseInt throws on anything else.
            adView.setAdSize(new AdSize(Integer.parseInt(bannerConfig.getWidth()), Integer.parseInt(bannerConfig.getHeight())));
            adView.setAdUnitId(bannerConfig.getBannerAdUnitID());
            item.setAdView(adView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup and the first load run only the first time. The view is reused afterwards, so
        // returning to this fragment does not fetch again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notification_hub, container, false);
            initViews();
            // Stored pushes are dropped before page 1 is requested, so the hub shows the server's
            // list.
            clearNotificationCache();
            progressBar.setVisibility(View.VISIBLE);
            notifications.clear();
            loadNotifications(false);
            try {
                AnalyticsTracker.getInstance(context).logScreen("Notification Hub", context);
            } catch (Exception ignored) {
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The root view, and the banners in its list, are kept across view re-creation, so the
        // banners are destroyed with the fragment, not with its view.
        for (NotificationHubDao nd : notifications) {
            if (nd.getAdView() != null) {
                nd.getAdView().destroy();
                Logger.debug("Notification Hub Fragment", "ad-destroy()");
            }
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Each AdView follows the fragment lifecycle: paused here, resumed in onResume, destroyed
        // with the fragment.
        for (NotificationHubDao nd : notifications) {
            if (nd.getAdView() != null) {
                nd.getAdView().pause();
                Logger.debug("Notification Hub Fragment", "ad-pause()");
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so changes made in the settings screen opened from the top bar
        // show up when the user comes back.
        isPushEnabled = Helper.getBooleanPref(context, "notification_enable_database", "IsPushNotificationEnabled", true);
        areSystemNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        // The bar hides only when both the app preference and the system permission are on.
        if (isPushEnabled && areSystemNotificationsEnabled) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }

        for (NotificationHubDao nd : notifications) {
            if (nd.getAdView() != null) {
                nd.getAdView().resume();
                Logger.debug("Notification Hub Fragment", "ad-resume()");
            }
        }

    }
}
