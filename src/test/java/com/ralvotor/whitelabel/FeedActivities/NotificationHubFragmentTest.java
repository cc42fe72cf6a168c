/*
 * Tests NotificationHubFragment against the local ApiServer, covering its pages of notifications,
 * the banner rows placed among them, its offline and empty states, and its links to notification
 * settings. open() hosts a new fragment in a plain FragmentActivity, and host keeps that
 * activity's controller so tests can pause, resume or destroy it. awaitLoaded() is the common
 * wait, and it holds once both the first-load spinner and the load-more footer are hidden.
 * adEvents() and logged() read the analytics lines that the banners and the config checks write to
 * ShadowLog.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import com.google.gson.Gson;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Map;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvotor.whitelabel.commonActivites.NotificationControlActivity;
import com.ralvotor.whitelabel.entity.NotificationHubDao;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHubFragmentTest {
    /**
     * Controller of the activity hosting the latest fragment from open(); it is replaced on every
     * call.
     */
    ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
    }

    /**
     * The language is saved under ChooseLanguage's preference file before the fragment is added,
     * so the first request already uses it. With null, no language is saved. commitNow makes the
     * view exist by the time the method returns.
     */
    NotificationHubFragment open(String lang) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        if (lang != null) Helper.saveStringPref(host.get(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", lang);
        NotificationHubFragment hub = new NotificationHubFragment();
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, hub).commitNow();
        return hub;
    }

    /**
     * Both indicators are hidden after the first page or a later page has finished, whether it
     * succeeded or failed.
     */
    static void awaitLoaded(NotificationHubFragment hub) throws Exception {
        waitFor(() -> hub.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && hub.getView().findViewById(R.id.ll_load_more).getVisibility() == View.GONE);
    }

    /**
     * Calls the refresh listener held in SwipeRefreshLayout's private mListener field, as a pull
     * would, and waits for the reload to finish.
     */
    static void refresh(NotificationHubFragment hub) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(hub.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
        awaitLoaded(hub);
    }

    /**
     * Banner placeholder rows are in notifications too, so they count in these sizes.
     */
    static List<String> titles(NotificationHubFragment hub) {
        List<String> titles = new ArrayList<>();
        for (NotificationHubDao d : hub.notifications) titles.add(d.getTitle());
        return titles;
    }

    /**
     * Keeps only the event name, which is the text before the first space in each "ad_" analytics
     * line, so the order of requests, loads and failures can be compared.
     */
    static List<String> adEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("ad_")) events.add(item.msg.substring(0, item.msg.indexOf(' ')));
        }
        return events;
    }

    @Test
    public void chosenLanguageShowsPageOneWithoutExpiredPromotions() throws Exception {
        // The language picker's list is the first child of the content view. Picking the first
        // language saves it and finishes the picker.
        ChooseLanguage picker = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // The hub button on the home screen adds the fragment to android.R.id.content; the idle
        // runs that transaction.
        home.findViewById(R.id.notificationHubButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationHubFragment hub = (NotificationHubFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
        awaitLoaded(hub);
        List<String> titles = titles(hub);
        assertEquals(21, titles.size()); // 20 English records, one expired promotion left out, two banner slots
        assertTrue(titles.contains("Live: Cup final"));
        assertFalse(titles.contains("Live: Election night"));
        // The first row is the newest English notification, and expired promotions are dropped
        // from the page.
        assertEquals("Budget session opens today", titles.get(0));
    }

    @Test
    public void scrollLoadsNextPageAndRefreshReloadsPageOne() throws Exception {
        NotificationHubFragment hub = open("en");
        awaitLoaded(hub);
        RecyclerView rv = hub.getView().findViewById(R.id.rv_notification_hub);
        // Scrolling to the end loads page two: 21 rows grow to 26, and the last row is the last
        // record of that page.
        rv.scrollBy(0, 100000);
        waitFor(() -> hub.notifications.size() == 26);
        assertEquals("Tech summit opens", titles(hub).get(25));
        // A refresh replaces both pages with page one again.
        refresh(hub);
        assertEquals(21, hub.notifications.size());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        NotificationHubFragment hub = open("en");
        awaitLoaded(hub);
        RecyclerView rv = hub.getView().findViewById(R.id.rv_notification_hub);
        String url = AppConfiguration.NOTIFICATION_HUB_URL;
        // Pointing the hub URL at a list the server doesn't have makes the page-two request fail.
        // The URL is a static shared by every test, so it is put back in finally.
        AppConfiguration.NOTIFICATION_HUB_URL = url.replace("notifications", "no-such-list");
        try {
            rv.scrollBy(0, 100000);
            // The footer is shown as soon as the request starts, and awaitLoaded then waits for
            // the failure to hide it.
            assertEquals(View.VISIBLE, hub.getView().findViewById(R.id.ll_load_more).getVisibility());
            awaitLoaded(hub);
        } finally {
            AppConfiguration.NOTIFICATION_HUB_URL = url;
        }
        // After the failure the list has to leave the end and come back before page two is
        // requested again; with the right URL, it then brings the size to 26.
        rv.scrollBy(0, -200);
        rv.scrollBy(0, 100000);
        awaitLoaded(hub);
        assertEquals(26, hub.notifications.size());
    }

    @Test
    public void bannersOutliveTheViewAndGoWithTheHub() throws Exception {
        NotificationHubFragment hub = open("en");
        // Four ad events means both banners have been requested and have loaded.
        waitFor(() -> adEvents().size() == 4);
        com.google.android.gms.ads.AdView banner = hub.notifications.get(5).getAdView();
        // Row 5 is the first banner placeholder. Its AdView's private destroyed flag shows whether
        // the fragment has destroyed it.
        java.lang.reflect.Field destroyed = banner.getClass().getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        androidx.fragment.app.FragmentManager fm = host.get().getSupportFragmentManager();
        // Replacing the hub with a blank fragment on the back stack destroys the hub's view and
        // keeps the fragment. Popping the stack brings the same instance back.
        fm.beginTransaction().replace(android.R.id.content, new androidx.fragment.app.Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        assertSame(hub, fm.findFragmentById(android.R.id.content));
        // The banner survives the view's destruction, and it is destroyed only when the hosting
        // activity goes through pause, stop and destroy.
        assertFalse(destroyed.getBoolean(banner));
        host.pause().stop().destroy();
        assertTrue(destroyed.getBoolean(banner));
    }

    @Test
    public void offlineShowsNoInternet() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // No active network before the fragment opens, so no request is made and the empty list
        // comes with the no-internet view instead of the spinner.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NotificationHubFragment hub = open("en");
        assertEquals(View.VISIBLE, hub.getView().findViewById(R.id.ll_no_internet).getVisibility());
        assertEquals(View.GONE, hub.getView().findViewById(R.id.progress_bar).getVisibility());
        assertTrue(hub.notifications.isEmpty());
    }

    @Test
    public void bannersAtIntervalLoadOneAtATimeAndAreTracked() throws Exception {
        NotificationHubFragment hub = open("en");
        awaitLoaded(hub);
        waitFor(() -> adEvents().size() == 4);
        // Banners go at rows 5 and 15. Each placeholder row has the message type "banner_ad_type"
        // and its own AdView.
        assertEquals("banner_ad_type", hub.notifications.get(5).getMessageType());
        assertEquals("banner_ad_type", hub.notifications.get(15).getMessageType());
        assertNotNull(hub.notifications.get(15).getAdView());
        // Request and load alternate, so the second banner is requested only after the first has
        // loaded.
        assertEquals(List.of("ad_request", "ad_loaded", "ad_request", "ad_loaded"), adEvents());
    }

    @Test
    public void settingsActionsOpenAppAndSystemNotificationSettings() throws Exception {
        NotificationHubFragment hub = open("en");
        // The settings button opens the app's own NotificationControlActivity.
        hub.getView().findViewById(R.id.notificationSettingsButton).performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(NotificationControlActivity.class.getName(), intent.getComponent().getClassName());

        // With system notifications turned off, pause followed by resume makes the fragment check
        // again and show the topRL banner. Tapping the banner opens the system's notification
        // settings for this package.
        shadowOf(host.get().getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        host.pause().resume();
        View banner = hub.getView().findViewById(R.id.topRL);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(host.get().getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    // The rules beneath those flows: empty replies, ad config branches, the two notification flags, the push cache.

    @Test
    public void emptyReplyShowsNoDataView() throws Exception {
        // Tamil gets an empty reply from the server, so only the no-data view is shown.
        NotificationHubFragment hub = open("ta");
        waitFor(() -> hub.getView().findViewById(R.id.RL_no_data).getVisibility() == View.VISIBLE);
        assertTrue(hub.notifications.isEmpty());
        // Switching the saved language to English and refreshing fills the list, which hides the
        // no-data view again.
        Helper.saveStringPref(host.get(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "en");
        refresh(hub);
        waitFor(() -> !hub.notifications.isEmpty());
        assertEquals(View.GONE, hub.getView().findViewById(R.id.RL_no_data).getVisibility());
    }

    @Test
    public void adConfigBranches() throws Exception {
        // The banner config is kept so it can be restored, because the feed ads config is shared
        // through the AppConfiguration singleton.
        FeedsAdsConfig ads = AppConfiguration.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).platFormConfig.feedsAdsConfig;
        BannerAdConfig saved = ads.bannerAdConfig;
        try {
            // a banner that fails is tracked with its error text, and the next one is still requested
            ads.bannerAdConfig = new Gson().fromJson("{bannerAdUnitID:'b',width:'0',height:'50',bannerAdsAndroidCount:5}", BannerAdConfig.class);
            NotificationHubFragment hub = open("en");
            waitFor(() -> adEvents().size() == 4);
            assertEquals(List.of("ad_request", "ad_failed", "ad_request", "ad_failed"), adEvents());
            assertTrue(logged("Invalid request"));
            // no unit id: placeholders without an AdView, skip tracked, nothing requested
            ShadowLog.reset();
            // An empty unit id still places banner rows, but without an AdView. No request is
            // made, and the skip is logged as ad_unit_id_empty.
            ads.bannerAdConfig = new Gson().fromJson("{bannerAdUnitID:'',width:'320',height:'50',bannerAdsAndroidCount:5}", BannerAdConfig.class);
            hub = open("en");
            awaitLoaded(hub);
            assertNull(hub.notifications.get(5).getAdView());
            assertFalse(adEvents().contains("ad_request"));
            assertTrue(logged("ad_unit_id_empty"));
            // feed ads off: no banner rows
            ShadowLog.reset();
            // With status false, no banner rows are added: 21 rows drop to the 19 notifications,
            // and the skip is logged as feed_config_disable.
            ads.status = false;
            hub = open("en");
            awaitLoaded(hub);
            assertEquals(19, hub.notifications.size());
            assertTrue(logged("feed_config_disable"));
            // no feed ads config at all: no banner rows either
            AppConfiguration.getInstance().platFormConfig.feedsAdsConfig = null;
            hub = open("en");
            awaitLoaded(hub);
            assertEquals(19, hub.notifications.size());
        } finally {
            // The config object, its banner config and its status are all put back, since every
            // later test reads them through the singleton.
            AppConfiguration.getInstance().platFormConfig.feedsAdsConfig = ads;
            ads.bannerAdConfig = saved;
            ads.status = true;
        }
    }

    /**
     * True when any analytics line contains the text; used for the skip and error reasons above.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void appPushFlagOffIsTurnedOnByTheBannerAndSetInNotificationControl() throws Exception {
        // Push starts enabled in NotificationControlActivity, and clicking the switch turns the
        // stored push flag off.
        NotificationControlActivity control = Robolectric.buildActivity(NotificationControlActivity.class).setup().get();
        Switch push = control.findViewById(R.id.pushSwitch);
        assertTrue(push.isChecked());
        push.performClick();
        NotificationHubFragment hub = open("en");
        // On resume the hub sees the app-level flag off and shows its topRL banner.
        host.pause().resume();
        View banner = hub.getView().findViewById(R.id.topRL);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Tapping the banner turns the IsPushNotificationEnabled flag back on and hides the
        // banner. No activity is started, unlike when system notifications are off.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(Helper.getBooleanPref(host.get(), "notification_enable_database", "IsPushNotificationEnabled", false));
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void openingTheHubClearsCachedPushes() throws Exception {
        // Receiving a push saves it in the static notificationsList and under "notifications_list"
        // in the notification_enable_database preferences.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Breaking"), 1716883200000L));
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences("notification_enable_database", 0).contains("notifications_list"));
        NotificationHubFragment hub = open("en");
        // Opening the hub clears both copies of the cached pushes. The list itself still comes
        // from the server, with the usual 21 rows.
        assertTrue(MyFirebaseMessagingService.notificationsList.isEmpty());
        assertFalse(app.getSharedPreferences("notification_enable_database", 0).contains("notifications_list"));
        awaitLoaded(hub);
        assertEquals(21, hub.notifications.size());
    }
}
