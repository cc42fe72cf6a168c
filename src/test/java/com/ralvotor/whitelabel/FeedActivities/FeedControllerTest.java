/*
 * Drives the feed screens under Robolectric against the local ApiServer: a category feed, the home
 * sections, a web category and the polls and ads mixed into the rows. Each test opens an activity,
 * then polls the activity's FeedController with waitFor until the server's replies have been
 * applied. Scrolls, pull-to-refresh and loss of network are produced by helpers that work on the
 * laid-out RecyclerView, the SwipeRefreshLayout listener and the shadow ConnectivityManager.
 * Several tests change the shared AppConfiguration singleton or the stored voted polls, and the
 * ones that change the configuration put it back in a finally block so later tests see the normal
 * setup.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.polls.VotedPoll;
import com.rnv.tgnews.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedControllerTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each activity built below talks to the local server.
        ApiServer.start();
    }

    /**
     * Builds a "news" category with the given id, name and link; a non-null link is what the
     * web-category test uses to get a WebView screen instead of a feed.
     */
    private static Category category(String id, String name, String link) {
        Category category = new Category();
        category.categoryId = id;
        category.Name = name;
        category.type = "news";
        category.link = link;
        return category;
    }

    /**
     * Starts CustomCategoryActivity through create, start and resume with the category as a
     * serializable extra, the same way the screens in the app open it.
     */
    private static CustomCategoryActivity open(Category category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomCategoryActivity.class)
                .putExtra(CustomCategoryActivity.EXTRA_CATEGORY, category);
        return Robolectric.buildActivity(CustomCategoryActivity.class, intent).setup().get();
    }

    /**
     * In a category feed the first model holds every row: stories, polls and ads together.
     */
    private static List<NewsStory> rows(FeedController controller) {
        return controller.models.get(0).getNewStories();
    }

    /**
     * Only "news" rows count, so ad and poll rows don't change the totals. The rows are copied
     * before the loop because waitFor calls this repeatedly while the controller may still be
     * adding rows.
     */
    private static List<String> storyIds(FeedController controller) {
        List<String> ids = new ArrayList<>();
        for (NewsStory story : new ArrayList<>(rows(controller))) if ("news".equals(story.postType)) ids.add(story.postId);
        return ids;
    }

    /**
     * Gives the list a fixed 1080 by 1600 size and lays it out; RecyclerView only creates child
     * views and scrolls after a measure and layout pass.
     */
    private static RecyclerView layOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list;
    }

    /**
     * Scrolls far past the last row so the end of the list is reached, then runs the main looper
     * for 600 ms of clock time so the load-more check and the request that follows can start.
     */
    private static void scrollToEnd(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle(); // the adapter hears of the last rows first
        layOut(activity).scrollBy(0, 1000000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Calls the refresh listener that the screen set on its SwipeRefreshLayout, held in the
     * private mListener field, the same way a pull gesture would. After that it runs the main
     * looper for 600 ms.
     */
    private static void pullToRefresh(Activity activity) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Holds the network info that was active before going offline, so that setOnline(true) can
     * restore it.
     */
    private static android.net.NetworkInfo connected;

    /**
     * setOnline(false) has to come before setOnline(true). Otherwise connected is still null, and
     * going "online" also clears the active network.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(online ? connected : null);
    }

    /**
     * Stores the given poll ids as already voted, so the feed leaves those polls out. Each call
     * replaces the whole "VotedPolls" list, so vote("p3") followed by vote("p2") leaves only p2
     * stored.
     */
    private static void vote(String... pollIds) {
        PollStorage storage = PollStorage.getInstance(RuntimeEnvironment.getApplication());
        storage.open();
        ArrayList<VotedPoll> voted = new ArrayList<>();
        for (String id : pollIds) voted.add(new VotedPoll(id));
        storage.saveList("VotedPolls", voted);
        storage.close();
    }

    /**
     * Depth-first search for the first TextView whose text is exactly the given string, or null.
     * contentEquals lets styled text match as well.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void homeShowsTheConfiguredSectionsAndASectionTapOpensItsCategory() throws Exception {
        // Builds the home screen with setup(), so its feed starts loading the configured sections
        // right away.
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        FeedController controller = home.feedController;
        // Waits until the fourth section holds its three stories and the top ad in the first
        // section has loaded; by then the earlier sections' replies have been applied as well.
        waitFor(() -> controller.models.get(3).getNewStories().size() == 3 && controller.models.get(0).getNewStories().get(0).getAdLoaded() == 1);
        assertEquals("Council approves city budget", controller.models.get(1).getNewStories().get(0).getTitle());
        assertEquals("Home side wins derby", controller.models.get(2).getNewStories().get(0).getTitle());
        // a section shows stories [baseIndex, baseIndex + postCount) of its category's page
        assertEquals("Port traffic hits record", controller.models.get(3).getNewStories().get(0).getTitle());
        // The fifth section gets no stories from the server, so it stays empty rather than failing
        // the screen.
        assertTrue(controller.models.get(4).getNewStories().isEmpty());

        // the first start asks for the content language
        assertEquals(ChooseLanguage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Tapping a section's title opens that section's category in a CustomCategoryActivity; the
        // "Sports" title belongs to category "2".
        findText(layOut(home), "Sports").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomCategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", ((Category) started.getSerializableExtra(CustomCategoryActivity.EXTRA_CATEGORY)).categoryId);
    }

    @Test
    public void categoryFeedPagesWithoutDuplicatesAndTellsWhenOffline() throws Exception {
        // Category "1" has no link, so the screen shows a feed of paged stories.
        CustomCategoryActivity activity = open(category("1", "Top Stories", null));
        FeedController controller = activity.feedController;
        // Page one gives 20 news stories; pollsLoaded is also awaited so that later poll rows
        // can't shift the counts.
        waitFor(() -> storyIds(controller).size() == 20 && controller.pollsLoaded);
        // the local server answers while the activity starts: a second feed shows the shimmer until its page is in
        FeedController second = new FeedController();
        second.setupView(LayoutInflater.from(activity).inflate(R.layout.feed_view, null), activity, category("1", "Top Stories", null), false, true);
        assertEquals(View.VISIBLE, second.shimmerContainer.getVisibility());
        waitFor(() -> second.shimmerContainer.getVisibility() == View.GONE && storyIds(second).size() == 20);

        scrollToEnd(activity);
        waitFor(() -> storyIds(controller).size() > 20);
        // page 2 holds 121, 122 and two reposts of page-1 stories (same guid, same post id)
        assertEquals(22, storyIds(controller).size());
        // The 22 ids are also 22 distinct ids, which shows that the two reposted stories were
        // dropped rather than added again.
        assertEquals(22, new HashSet<>(storyIds(controller)).size());

        setOnline(false);
        // With no active network, reaching the end only shows the no-network toast, and no page
        // request is sent.
        scrollToEnd(activity);
        assertEquals(AppConfiguration.NO_NETWORK_TOAST, ShadowToast.getTextOfLatestToast());
        setOnline(true);

        // Category "3" gets an empty page from the server, so the screen shows its no-data error
        // view with the no_data_found text.
        CustomCategoryActivity empty = open(category("3", "Empty", null));
        waitFor(() -> empty.findViewById(R.id.no_internet_goto_saved_article).getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.no_data_found), ((TextView) empty.findViewById(R.id.errorTV)).getText().toString());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        CustomCategoryActivity activity = open(category("1", "Top Stories", null));
        FeedController controller = activity.feedController;
        // bannerLoadCursor > 0 is awaited as well, so that banner loading has started before page
        // two is requested.
        waitFor(() -> storyIds(controller).size() == 20 && controller.pollsLoaded && controller.bannerLoadCursor > 0);
        String key = AppConfiguration.getInstance().websiteKey;
        // An unknown website key makes the page-two request fail. Once it has failed, the
        // load-more footer is hidden again.
        AppConfiguration.getInstance().websiteKey = "no-such-site";
        try {
            scrollToEnd(activity);
            waitFor(() -> activity.findViewById(R.id.ll_load_more).getVisibility() == View.GONE);
        } finally {
            // The key is restored in finally because AppConfiguration is a singleton that every
            // later test reads.
            AppConfiguration.getInstance().websiteKey = key;
        }
        RecyclerView list = layOut(activity);
        // The list has to leave the end and come back to it before the failed page is requested
        // again. Scrolling down, up by 200 and down once more does exactly that.
        list.scrollBy(0, 1000000);
        list.scrollBy(0, -200); // back up from the end, and down to it again
        scrollToEnd(activity);
        // A total of 22 news ids shows that page two was fetched on the second try.
        waitFor(() -> storyIds(controller).size() == 22);
    }

    @Test
    public void topAdOnlyConfigWithoutATopAdShowsThePage() throws Exception {
        // The feed ads config is shared through the AppConfiguration singleton, so the original
        // top ad config is kept here to be restored.
        FeedsAdsConfig ads = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig;
        ProgrammaticAdsConfig.AdConfig top = ads.programmaticAdsConfig.topAdConfig;
        List<Throwable> errors = new ArrayList<>();
        // Errors that Rx can't deliver anywhere go into this list instead of crashing, so the test
        // can check that none happened.
        RxJavaPlugins.setErrorHandler(errors::add);
        ads.nativeAdsEnabled = ads.bannerAdsEnabled = false;
        ads.programmaticAdsConfig.topAdConfig = null;
        try {
            FeedController controller = open(category("1", "Top Stories", null)).feedController;
            // Stops waiting as soon as an error comes in, or once the page and the polls are
            // shown. The short sleep and the idle that follow let a late error reach the list.
            waitFor(() -> !errors.isEmpty() || storyIds(controller).size() == 20 && controller.pollsLoaded);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(), errors);
        } finally {
            // Restores the default Rx error handler and the ad settings, so the next tests run
            // with banners, natives and a top ad again.
            RxJavaPlugins.setErrorHandler(null);
            ads.nativeAdsEnabled = ads.bannerAdsEnabled = true;
            ads.programmaticAdsConfig.topAdConfig = top;
        }
    }

    @Test
    public void pullToRefreshReloadsPageOneOrTheHome() throws Exception {
        // The feed first loads pages one and two, so the refresh below has more rows than page one
        // to replace.
        CustomCategoryActivity activity = open(category("1", "Top Stories", null));
        FeedController controller = activity.feedController;
        waitFor(() -> storyIds(controller).size() == 20 && controller.pollsLoaded);
        scrollToEnd(activity);
        waitFor(() -> storyIds(controller).size() == 22);
        pullToRefresh(activity);
        // A refresh brings the feed back to page one only: 20 ids, starting with story "101".
        waitFor(() -> storyIds(controller).size() == 20);
        assertEquals("101", storyIds(controller).get(0));
        // the polls fetched again are not placed a second time
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Two poll rows after the refresh shows that the refetched polls did not add a second copy
        // of each.
        assertEquals(2, rows(controller).stream().filter(story -> "post_type_polls".equals(story.postType)).count());

        // On the home screen a refresh reloads every section: the adapter again holds 5 items, one
        // for each section, and the third section has its 3 stories.
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        FeedController homeController = home.feedController;
        waitFor(() -> homeController.models.get(1).getNewStories().size() == 3);
        pullToRefresh(home);
        waitFor(() -> homeController.listAdapter.getItems().size() == 5 && homeController.models.get(2).getNewStories().size() == 3);

        setOnline(false);
        // Refreshing the home screen while offline shows a toast and does not reload.
        pullToRefresh(home);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activePollsGoIntoTheFeedOrToTheHomeLeavingVotedOnesOut() throws Exception {
        // p3 is marked as voted before the screen opens, so only p2 can appear as a poll row.
        vote("p3");

        CustomCategoryActivity activity = open(category("1", "Top Stories", null));
        FeedController controller = activity.feedController;
        waitFor(() -> storyIds(controller).size() == 20 && controller.pollsLoaded && controller.bannerLoadCursor > 0);
        List<String> pollIds = new ArrayList<>();
        for (NewsStory story : rows(controller)) {
            // A poll row carries its poll in getPollList(); the id of its first entry names the
            // poll.
            if ("post_type_polls".equals(story.postType)) pollIds.add(story.getPollList().get(0).getId());
            if (story.getAdView() != null) assertEquals(1, story.getAdLoaded()); // the banners queued before the poll row
        }
        assertEquals(List.of("p2"), pollIds);
        // row 2, or 3 when the top ad goes in after the poll (the Rx step races the poll reply)
        assertTrue("post_type_polls".equals(rows(controller).get(2).postType) || "post_type_polls".equals(rows(controller).get(3).postType));

        // On the home screen the active poll is shown as its own item. pollsShown is set first,
        // and the question text appears after layout.
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        waitFor(() -> home.feedController.pollsShown);
        waitFor(() -> findText(layOut(home), "Should the city add more bus routes?") != null);
    }

    @Test
    public void adsArePlacedAtTheirIntervalsAndLoadedOneByOne() throws Exception {
        ShadowLog.clear();
        // Marks both polls as voted. Any ShadowLog entries from earlier are cleared first, so the
        // analytics counts below come from this test alone.
        vote("p2", "p3"); // no poll rows, so the positions below are those of the stories and ads alone
        CustomCategoryActivity activity = open(category("1", "Top Stories", null));
        FeedController controller = activity.feedController;
        // Every row with an AdView must already have loaded, because bannerLoadCursor > 0 is only
        // awaited here and the loop asserts adLoaded == 1 on each banner row.
        waitFor(() -> storyIds(controller).size() == 20 && controller.bannerLoadCursor > 0);
        List<String> ads = new ArrayList<>();
        List<String> units = new ArrayList<>();
        int index = 0;
        for (NewsStory story : rows(controller)) {
            if (!"news".equals(story.postType)) ads.add(index + " " + story.postType);
            if (story.getAdView() != null) {
                assertEquals(1, story.getAdLoaded());
                units.add(story.getAdView().getAdUnitId());
            }
            index++;
        }
        // natives every 4 stories and banners every 5, each gap one interval longer; the top banner first
        assertEquals(List.of("0 topAds", "5 nativeAds", "6 bannerAds", "13 nativeAds", "16 bannerAds"), ads);
        // The banner unit ids are listed in row order: the top banner first, then the two listing
        // banners.
        assertEquals(List.of("banner-top", "banner-listing-1", "banner-listing-2"), units);
        int requests = 0, loaded = 0;
        // Ad events are logged under the FirebaseAnalytics tag. Three requests and three loads for
        // three banners means each banner was asked for exactly once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("ad_request") && item.msg.contains("banner")) requests++;
            if (item.msg.startsWith("ad_loaded") && item.msg.contains("banner")) loaded++;
        }
        assertEquals(3, requests);
        assertEquals(3, loaded);

        // The native ad rows show their label text once the list has been laid out.
        waitFor(() -> findText(layOut(activity), "Ad · native-listing") != null);
    }

    @Test
    public void webCategoryLoadsItsLinkAndHandsMailtoToTheMailApp() {
        // A category with a link shows a WebView that loads that link, and no story feed.
        CustomCategoryActivity activity = open(category("4", "Contact Us", "https://tgnews.example/contact"));
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://tgnews.example/contact", shadowOf(webView).getLastLoadedUrl());
        // The WebViewClient returns true for a mailto URL, so the WebView does not load it and an
        // ACTION_VIEW intent with that URL is started instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:desk@tgnews.example"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mailto:desk@tgnews.example", started.getDataString());
    }
}
