/*
 * Robolectric tests for the photo stories list, launched as a plain activity and fed pages from
 * the stub ApiServer. The activity's private postList mixes post rows (postType null) and banner
 * rows ("bannerAds"). The tests read that list by reflection and split it with posts, banners and
 * bannerPositions. Paging is driven by laying the RecyclerView out at a fixed size, scrolling it
 * to the end and advancing the main looper. Refresh calls the SwipeRefreshLayout's private
 * listener. Ads are checked through AdView fields and the FirebaseAnalytics log lines ShadowLog
 * captures. setUp saves the ad config and websiteKey, which tests change, and tearDown puts them
 * back.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.FabricateAdConfig;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.rnv.tgnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo stories, launched as the app would, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FabricateAllPostActivityTest {
    /**
     * The controller is kept so tests can drive pause, resume, stop and destroy on the same
     * activity.
     */
    private ActivityController<FabricateAllPostActivity> controller;
    private FabricateAllPostActivity activity;
    /**
     * ads is the live config object inside the AppConfiguration singleton, so assigning its
     * fabricateAdConfig changes what the next launch sees.
     */
    private FeedsAdsConfig ads;
    private FabricateAdConfig savedFabricateAds;
    private String savedWebsiteKey;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        AppConfiguration config = AppConfiguration.getInstance(RuntimeEnvironment.getApplication());
        ads = config.platFormConfig.feedsAdsConfig;
        savedFabricateAds = ads.fabricateAdConfig;
        savedWebsiteKey = config.websiteKey;
        // Cleared so analytics() returns only this test's events.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        ads.fabricateAdConfig = savedFabricateAds;
        AppConfiguration.getInstance().websiteKey = savedWebsiteKey;
    }

    @Test
    public void firstPageShowsTitledWithUpArrow() throws Exception {
        launch();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Photo Stories", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The first page holds 20 posts.
        assertEquals(20, posts().size());
        // Rows are bound only after a layout pass, so the list is laid out before a row view is
        // searched.
        RecyclerView list = layOut();
        TextView firstTitle = list.findViewById(R.id.fabricate_title);
        assertEquals("Monsoon over the harbour (1)", firstTitle.getText().toString());

        // The up arrow is the android.R.id.home item; clicking it finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        launch();
        scrollToEnd();
        // The loading overlay shows as soon as the end is reached, before the looper is advanced.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingTextView.getVisibility());
        idle(Duration.ofMillis(500));
        waitFor(() -> posts().size() == 40);
        // Index 20 is the first post of page 2: ids run on from 1001–1020 on page 1, so page 2
        // starts at 1021.
        assertEquals("1021", posts().get(20).videoId);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.progressBackground.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsPageOneAndOfflineSaysSo() throws Exception {
        launch();
        scrollToNextPage();
        waitFor(() -> posts().size() == 40);
        RecyclerView list = layOut();
        // Calling the listener directly does not turn on the spinner, so it is set by hand as a
        // real pull would, and the test can then see it turned off.
        activity.swipeRefreshLayout.setRefreshing(true);
        refresh();
        list.scrollBy(0, -200); // scrolling while page 1 reloads
        waitFor(() -> !activity.swipeRefreshLayout.isRefreshing());
        // Only page 1 (1001–1020) is left: refresh replaces the list, and the scroll during the
        // reload appends nothing.
        assertEquals(ids(1001, 1020), ids(posts()));

        offline();
        refresh();
        assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
        // Offline, refresh only shows the toast and stops the spinner; the 20 loaded posts stay.
        assertEquals(20, posts().size());
    }

    @Test
    public void bannersLoadOneByOneAreTrackedAndFollowTheScreen() throws Exception {
        launch();
        List<FabricationModel> banners = banners();
        // Banners load one after another, so the test waits until every banner row reports
        // adLoaded 1.
        waitFor(() -> banners.stream().allMatch(b -> b.getAdLoaded() == 1));
        assertEquals("banner-top", banners.get(0).getAdView().getAdUnitId());
        assertEquals("banner-photo-stories", banners.get(1).getAdView().getAdUnitId());
        List<String> events = analytics();
        // Each banner logs exactly two events, a request and then a result, in load order: events
        // 0–1 belong to the top banner and 2–3 to the next.
        assertEquals(2 * banners.size(), events.size());
        assertTrue(events.get(0), events.get(0).startsWith("ad_request") && events.get(0).contains("placement=fabricate-top"));
        assertTrue(events.get(1), events.get(1).startsWith("ad_loaded") && events.get(1).contains("fabricate-top"));
        assertTrue(events.get(2), events.get(2).startsWith("ad_request") && events.get(2).contains("listing_fabricate"));

        AdView ad = banners.get(1).getAdView();
        controller.pause();
        // Pausing the activity pauses its AdViews, and resuming undoes it; destroying the activity
        // destroys every banner's AdView.
        assertTrue(flag(ad, "paused"));
        controller.resume();
        assertFalse(flag(ad, "paused"));
        controller.pause().stop().destroy();
        assertTrue(banners.stream().allMatch(b -> flag(b.getAdView(), "destroyed")));
    }

    /** Top banner at the head, then one row in every fabricateAdsCount; spacing carries over pages; refresh restarts it. */
    @Test
    public void adPlacementRule() throws Exception {
        launch();
        // Page 1 worked out: the top banner is row 0, then rows 1–2 are posts and a banner follows
        // at 3, with one every 4 rows after that. That gives 7 banners at 0,3,…,23 and 20 posts,
        // 27 rows in all, the last three being posts.
        assertEquals(List.of(0, 3, 7, 11, 15, 19, 23), bannerPositions());
        assertEquals(27, posts().size() + banners().size());
        scrollToNextPage();
        waitFor(() -> posts().size() == 40);
        // Page 2 continues the count (rows 27, 31, ...) and gets no second top banner.
        assertEquals(List.of(0, 3, 7, 11, 15, 19, 23, 27, 31, 35, 39, 43, 47, 51), bannerPositions());
        // Refresh rebuilds the list from page 1, so the positions match the first launch again.
        refresh();
        waitFor(() -> posts().size() == 20);
        assertEquals(List.of(0, 3, 7, 11, 15, 19, 23), bannerPositions());
    }

    @Test
    public void adsDisabledOrFailingToLoad() throws Exception {
        // With ads disabled no banner rows are added and nothing is logged to analytics.
        ads.fabricateAdConfig = new Gson().fromJson("{\"fabricateAdsEnabled\":false}", FabricateAdConfig.class);
        launch();
        assertTrue(banners().isEmpty());
        assertEquals(0, analytics().size());
        // Finished so the second launch below is a fresh activity reading the changed config.
        activity.finish();

        // A banner without a unit id fails; the failure is tracked and the next banner still loads.
        ads.fabricateAdConfig = new Gson().fromJson("{\"fabricateAdsEnabled\":true,\"fabricateAdsCount\":4,"
                + "\"width\":\"300\",\"height\":\"250\",\"fabricateAdUnitID\":\"\"}", FabricateAdConfig.class);
        launch();
        List<FabricationModel> banners = banners();
        // Waiting for two events per banner means every banner has finished, whether loaded or
        // failed.
        waitFor(() -> analytics().size() == 2 * banners.size());
        assertEquals(1, banners.get(0).getAdLoaded());
        assertEquals(0, banners.get(1).getAdLoaded());
        // Event 3 is the second banner's result, and it carries the load error's message.
        assertTrue(analytics().get(3), analytics().get(3).contains("Invalid request"));
    }

    @Test
    public void pagingEdges() throws Exception {
        launch();
        scrollToNextPage();
        waitFor(() -> posts().size() == 40);
        scrollToNextPage();
        // Page 3 holds only 5 posts (1041–1045).
        waitFor(() -> posts().size() == 45);
        // Page 4 is empty: nothing is appended and the overlay goes away.
        scrollToNextPage();
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(45, posts().size());

        // A failing page appends nothing and hides the overlay too.
        AppConfiguration.getInstance().websiteKey = "no-such-site";
        // The list is already at the bottom, where scrolling to the end would not move it, so it
        // backs up 200 px first and the end is reached anew.
        layOut().scrollBy(0, -200);
        scrollToNextPage();
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(45, posts().size());

        // Offline, reaching the end starts nothing.
        offline();
        layOut().scrollBy(0, -200);
        scrollToEnd();
        // Offline the overlay never appears, so it can be checked at once without waiting.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void eachPageIsAskedForOnceAndAFailedOneAgain() throws Exception {
        launch();
        // Reaching the end a second time while page 2 is in flight must not ask for it again; the
        // ids show 1001–1040 with no repeats.
        scrollToEnd(); // page 2 is asked for; back up and to the end again before it arrives
        layOut().scrollBy(0, -200);
        scrollToNextPage();
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(ids(1001, 1040), ids(posts()));

        String url = AppConfiguration.FABRICATED_API_URL;
        // FABRICATED_API_URL is static and shared, so the 404 URL is put back in finally even if
        // the wait times out.
        AppConfiguration.FABRICATED_API_URL = url.replace("posts", "no-such-list"); // a 404
        try {
            layOut().scrollBy(0, -200);
            scrollToNextPage();
            waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        } finally {
            AppConfiguration.FABRICATED_API_URL = url;
        }
        layOut().scrollBy(0, -200);
        scrollToNextPage();
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        // The page that failed is asked for again and appended, giving 1001–1045.
        assertEquals(ids(1001, 1045), ids(posts()));
    }

    /**
     * Launches the activity through its full setup and waits until the first page has arrived.
     */
    private void launch() throws Exception {
        controller = Robolectric.buildActivity(FabricateAllPostActivity.class).setup();
        activity = controller.get();
        waitFor(() -> posts().size() > 0);
    }

    /**
     * Measures and lays out the list at a fixed 480×800 px so it has bounds to bind rows into and
     * to scroll within.
     */
    private RecyclerView layOut() {
        RecyclerView list = activity.findViewById(R.id.fabricate_posts_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private void scrollToEnd() {
        // 1,000,000 px is far past any content, so the list stops at its last row.
        layOut().scrollBy(0, 1_000_000);
    }

    private void scrollToNextPage() {
        scrollToEnd();
        // Advances the main looper clock by 500 ms so main-thread work posted with up to that
        // delay runs.
        idle(Duration.ofMillis(500));
    }

    private void refresh() throws Exception {
        // The refresh listener is held in SwipeRefreshLayout's private mListener, read by
        // reflection so a refresh can start without a touch gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(activity.swipeRefreshLayout)).onRefresh();
    }

    /**
     * With no active network info the activity treats the device as offline.
     */
    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Returns the activity's own postList object as the field holds it, so every call sees its
     * current rows.
     */
    @SuppressWarnings("unchecked")
    private List<FabricationModel> rows() {
        try {
            Field f = FabricateAllPostActivity.class.getDeclaredField("postList");
            f.setAccessible(true);
            return (List<FabricationModel>) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private List<FabricationModel> posts() {
        return rows().stream().filter(m -> m.postType == null).collect(Collectors.toList());
    }

    private List<FabricationModel> banners() {
        return rows().stream().filter(m -> "bannerAds".equals(m.postType)).collect(Collectors.toList());
    }

    private List<Integer> bannerPositions() {
        List<Integer> positions = new ArrayList<>();
        // Positions are row indexes in the mixed list, top banner included.
        for (int i = 0; i < rows().size(); i++) if ("bannerAds".equals(rows().get(i).postType)) positions.add(i);
        return positions;
    }

    private static List<String> ids(List<FabricationModel> posts) {
        return posts.stream().map(p -> p.videoId).collect(Collectors.toList());
    }

    /**
     * Both ends are included: ids(1001, 1020) gives 20 ids.
     */
    private static List<String> ids(int first, int last) {
        List<String> ids = new ArrayList<>();
        for (int i = first; i <= last; i++) ids.add(String.valueOf(i));
        return ids;
    }

    /**
     * Analytics calls appear as log messages under the FirebaseAnalytics tag, in the order they
     * were logged.
     */
    private static List<String> analytics() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Reads the boolean field with this name from the AdView by reflection; a missing field fails
     * the test with an AssertionError.
     */
    private static boolean flag(AdView ad, String name) {
        try {
            Field f = AdView.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(ad);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs main-looper tasks that fall due within the given time, moving the looper's clock
     * forward.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

}
