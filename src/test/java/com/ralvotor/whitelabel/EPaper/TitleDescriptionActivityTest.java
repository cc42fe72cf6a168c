/*
 * Drives TitleDescriptionActivity, the screen for one title or one volume, against ApiServer with
 * the real AppConfiguration and a cleared session. A screen is opened either by "title_id" or by a
 * "title_object" GiftItem built from the server's volume list. Tests assert views, the Intents the
 * screen starts (taken one by one from Robolectric's queue), toasts and preferences. A login is
 * played by storing a session token and calling notifyLoginResult(true), after which the screen
 * resumes the pending action. Changes to the shared configuration are undone in finally, and
 * queued AsyncTasks are drained after every test.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.viewerlib.ViewerManager;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.awsPush.subscription.PushSubscriptionManager;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.login.SessionManager;
import rwconnect.lib.core.data.SessionStore;
import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitleDescriptionActivityTest {
    private Context app;
    /**
     * Kept so the ad test can drive pause, resume and destroy on the same screen.
     */
    private ActivityController<TitleDescriptionActivity> controller;
    private TitleDescriptionActivity activity;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfiguration.getInstance(app);
        SessionStore.clear(app);
    }

    /** Lets the screens' issue loads (AsyncTasks waiting on replies) finish, so that they hold up no later test. */
    @After
    public void drainTasks() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the marker task runs only after
        // every load queued before it has finished; waiting for the marker drains the queue.
        java.util.concurrent.atomic.AtomicBoolean drained = new java.util.concurrent.atomic.AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
        waitFor(drained::get);
    }

    private TitleDescriptionActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. The field is replaced, so
        // helpers act on the newest screen even when a test opens several.
        controller = Robolectric.buildActivity(TitleDescriptionActivity.class, intent).setup();
        return activity = controller.get();
    }

    private TitleDescriptionActivity openTitle(String titleId) throws Exception {
        open(new Intent(app, TitleDescriptionActivity.class).putExtra("title_id", titleId));
        // The publisher text is filled from the server reply, so a non-empty text means the title
        // has loaded.
        waitFor(() -> text(R.id.tv_publisher).length() > 0);
        return activity;
    }

    /** Opens the screen with the title's latest volume as "title_object", as fetched from the server. */
    private TitleDescriptionActivity openVolume(String titleId) throws Exception {
        // Fetches the first page of up to 20 volumes and wraps element 0 as the screen's volume
        // object.
        JSONArray volumes = new org.json.JSONObject(get("v1/content/titlevolumes/title_id/" + titleId + "/page/1/record/20")).getJSONArray("data");
        return open(new Intent(app, TitleDescriptionActivity.class).putExtra("title_object", new GiftItem(volumes.getJSONObject(0))));
    }

    private static String get(String path) throws Exception {
        // Uses the base address returned by ApiServer.start() and reads the whole body as UTF-8.
        try (java.io.InputStream in = new java.net.URL(ApiServer.start() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private void login(String account) {
        SessionStore.saveToken(app, ApiServer.openSession(account));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent next() {
        // Each call removes the Intent it returns from the queue, so asserting with next()
        // consumes that start.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for an Activity of the class (or an Intent of the action) to be started; others are passed over. */
    private Intent awaitStarted(String target) throws Exception {
        Intent[] started = new Intent[1];
        // Intents for any other target are consumed and dropped while waiting, such as starts made
        // when the screen opened.
        waitFor(() -> (started[0] = next()) != null && target.equals(target(started[0])));
        return started[0];
    }

    private static String target(Intent intent) {
        // Explicit Intents are compared by class name and implicit ones by action; the viewer, for
        // example, is matched by ACTION_OPEN_VOLUME.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    // the title, its issues and clips
    @Test
    public void loadsTheTitleWithIssuesAndClipsOrSaysNoData() throws Exception {
        // Title 101 shows six recent clips and two earlier issues, both sections visible.
        openTitle("101");
        assertEquals("Morning Herald", text(R.id.tv_publisher));
        assertEquals("Morning Herald 13 Dec edition.", text(R.id.tv_latest_title_date));
        waitFor(() -> ((GridView) activity.findViewById(R.id.recentClipGridView)).getCount() == 6);
        assertTrue(shown(R.id.ll_prev_issue) && shown(R.id.ll_clips));
        assertEquals(2, ((GridView) activity.findViewById(R.id.prevIssueGridView)).getCount());

        // Opened as a volume, the screen loads two clips but keeps the clip section hidden. The
        // issue grid drops the volume being shown, leaving one issue.
        openVolume("202");
        waitFor(() -> activity.clips.size() == 2);
        assertFalse(shown(R.id.ll_clips));
        waitFor(() -> shown(R.id.ll_prev_issue));
        assertEquals(1, ((GridView) activity.findViewById(R.id.prevIssueGridView)).getCount()); // the bound issue left out
        assertEquals("City Weekly", text(R.id.tv_publisher));

        // An Intent with neither extra leaves the screen with nothing to load, and it shows the
        // "No Data Found" toast.
        open(new Intent(app, TitleDescriptionActivity.class));
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
    }

    // Read: the viewer, login or the custom form
    @Test
    public void readOpensViewerLoginOrCustomForm() throws Exception {
        // With skipping off and no session, Read sends the reader to LoginActivity.
        Helper.saveBooleanPref(app, "skip_login_pref", "skip_login", false);
        openTitle("101");
        click(R.id.btn_pdf);
        assertEquals("com.android.rwconnectlib.activity.LoginActivity", target(next()));

        // With skipping on and skip_time set to now in seconds, Read opens the viewer directly:
        // the full volume, not a preview, with HD and clips enabled.
        Helper.saveBooleanPref(app, "skip_login_pref", "skip_login", true);
        Helper.saveLongPref(app, "skip_login_pref", "skip_time", System.currentTimeMillis() / 1000);
        openTitle("101");
        click(R.id.btn_pdf);
        Intent viewer = next();
        assertEquals(ViewerManager.ACTION_OPEN_VOLUME, viewer.getAction());
        assertEquals("V1013", viewer.getStringExtra("volume_id"));
        assertFalse(viewer.getBooleanExtra("preview", true));
        assertTrue(viewer.getBooleanExtra("hd_enabled", false) && viewer.getBooleanExtra("clip_enabled", false));

        // Logged in without a stored custom profile, Read starts the form. The lone next() drops
        // the first queued start so that awaitStarted looks at later ones.
        login("newreader@tgnews.example");
        Helper.saveBooleanPref(app, "USER_DATA", "USER_CUSTOM_PROFILE", false);
        openTitle("101");
        next();
        click(R.id.btn_pdf);
        Intent form = awaitStarted(CustomFormActivity.class.getName());
        // A RESULT_OK with a true status from the form resumes the read, and the viewer opens with
        // the current session key.
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("status", true));
        Intent opened = next();
        assertEquals(ViewerManager.ACTION_OPEN_VOLUME, opened.getAction());
        assertEquals(SessionStore.getToken(app), opened.getStringExtra("session_key"));
        Helper.saveBooleanPref(app, "USER_DATA", "USER_CUSTOM_PROFILE", true); // as the form saves it
        click(R.id.iv_latest_vol_image); // the free volume's cover opens it as Read does
        assertEquals(ViewerManager.ACTION_OPEN_VOLUME, next().getAction());
    }

    @Test
    public void withoutAReadAfterLoginConfigReadOpensTheViewer() throws Exception {
        ReadAfterLoginConfig original = AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig;
        // With no read-after-login config, Read opens the viewer without any login or form step.
        AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig = null;
        try {
            openTitle("101");
            click(R.id.btn_pdf);
            assertEquals(ViewerManager.ACTION_OPEN_VOLUME, next().getAction());
        } finally {
            AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig = original;
        }
    }

    // prices of a volume, or Read once bought
    @Test
    public void pricedVolumeShowsPreviewAndPricesOrReadWhenBought() throws Exception {
        // A priced volume offers Preview and shows only the plans on sale, each with its price,
        // while the one-month and six-month buttons stay hidden.
        openVolume("202");
        assertEquals("Preview", text(R.id.btn_pdf));
        assertTrue(shown(R.id.ll_subbtns) && shown(R.id.addtocart));
        assertEquals("Single\nIssue\nINR 49.0", text(R.id.single_issue));
        assertEquals("3 months\nINR 129.0", text(R.id.threemonth_sub));
        assertEquals("12 months\nINR 450.0", text(R.id.year_sub));
        assertFalse(shown(R.id.onemonth_sub) || shown(R.id.sixmonth_sub));

        // For an account that has bought the volume, the button becomes Read once the purchase
        // check returns, and the plan buttons hide.
        login("buyer@tgnews.example");
        openVolume("202");
        waitFor(() -> "Read".contentEquals(((TextView) activity.findViewById(R.id.btn_pdf)).getText()));
        assertFalse(shown(R.id.ll_subbtns));
    }

    // the cart
    @Test
    public void addToCartOpensCheckoutAlsoWhenInCartAndAfterLogin() throws Exception {
        // Choosing a plan and adding to cart while logged out goes to login. After the login is
        // reported, the pending add continues to checkout.
        openVolume("202");
        click(R.id.threemonth_sub);
        click(R.id.addtocart);
        assertEquals("com.android.rwconnectlib.activity.LoginActivity", target(next()));
        login("signedup@tgnews.example"); // registered through the app: no stored profile
        SessionManager.getInstance().notifyLoginResult(true);
        awaitStarted(CheckoutActivity.class.getName());

        // Adding again while the item is already in the cart still opens checkout.
        click(R.id.addtocart);
        awaitStarted(CheckoutActivity.class.getName());

        // The one-month plan has no price here (getPrice gives 0 below), so adding it is refused
        // with a toast.
        click(R.id.onemonth_sub);
        click(R.id.addtocart);
        waitFor(() -> "This option is not on sale".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLoginFromReadOfAPricedVolumeAddsNothingToTheCart() throws Exception {
        Helper.saveBooleanPref(app, "skip_login_pref", "skip_login", false);
        openVolume("202");
        click(R.id.btn_pdf);
        assertEquals("com.android.rwconnectlib.activity.LoginActivity", target(next()));
        login("signedup@tgnews.example");
        SessionManager.getInstance().notifyLoginResult(true);
        // Waits until the purchase check and the loading dialog are both done. Then every queued
        // start is drained to prove that a login begun from Read never starts checkout.
        waitFor(() -> !shown(R.id.purchasedPB) && !activity.loadingDialog.isShowing());
        for (Intent started; (started = next()) != null; ) assertFalse(CheckoutActivity.class.getName().equals(target(started)));
    }

    // digicases
    @Test
    public void digicasesOpenAndBuyThroughGeneratedLink() throws Exception {
        openVolume("202");
        RecyclerView list = activity.findViewById(R.id.digicaseRecyclerView);
        assertTrue(list.getVisibility() == View.VISIBLE);
        // Measuring with 0 specs (UNSPECIFIED) and laying out on a 1000 by 1000 area makes the
        // RecyclerView create child views that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Tapping a digicase opens DigicaseActivity with the digicase id, the volume id and
        // isPurchased false.
        list.getChildAt(0).performClick();
        Intent open = next();
        assertEquals(DigicaseActivity.class.getName(), target(open));
        assertEquals("D7", open.getStringExtra("digicaseId"));
        assertEquals("V2022", open.getStringExtra("volumeId"));
        assertFalse(open.getBooleanExtra("isPurchased", true));

        // Buying while logged out goes to login first. After the login, checkout opens with the
        // digicase flag and a generated URL. That URL is the checkout login link, which returns to
        // the show page of D7 and carries the app id as its source.
        list.getChildAt(0).findViewById(R.id.digicase_buy).performClick();
        assertEquals("com.android.rwconnectlib.activity.LoginActivity", target(next()));
        login("reader@tgnews.example");
        SessionManager.getInstance().notifyLoginResult(true);
        Intent checkout = awaitStarted(CheckoutActivity.class.getName());
        assertTrue(checkout.getBooleanExtra("digicaseCheckout", false));
        assertTrue(checkout.getStringExtra("url").matches("http://127\\.0\\.0\\.1/checkout/login/.+\\?ru=.*/show/D7\\?source=com\\.rnv\\.tgnews"));
    }

    // the title's push topic
    @Test
    public void subscribesAndUnsubscribesTheTitleTopic() throws Exception {
        openTitle("101");
        // The topics store maps the title id to the topic ARN, and that ARN to a non-empty
        // subscription value; unsubscribing removes the title entry again.
        SharedPreferences topics = app.getSharedPreferences(PushSubscriptionManager.class.getName(), Context.MODE_PRIVATE);
        assertTrue(shown(R.id.ll_subscribe));
        assertEquals("SUBSCRIBE", text(R.id.btn_subscribe));
        click(R.id.btn_subscribe);
        waitFor(() -> "UNSUBSCRIBE".equals(text(R.id.btn_subscribe)));
        String arn = topics.getString("101", "");
        assertTrue(arn.endsWith(":ralvotor-titleid-101") && !topics.getString(arn, "").isEmpty());
        click(R.id.btn_subscribe);
        waitFor(() -> "SUBSCRIBE".equals(text(R.id.btn_subscribe)));
        assertFalse(topics.contains("101"));

        // With no active network, the button is refused at once with a toast, without waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.btn_subscribe);
        assertEquals("   Internet Connection is not available   ", ShadowToast.getTextOfLatestToast());
    }

    // the active subscription card, the menu and navigation
    @Test
    public void subscriptionCardMenuAndNavigation() throws Exception {
        // This account has a subscription to the title. Logging in from Read starts the form, and
        // the active-subscription card appears with its period. The empty while loop then drains
        // the start queue.
        Helper.saveBooleanPref(app, "skip_login_pref", "skip_login", false);
        openTitle("101");
        click(R.id.btn_pdf);
        login("reader@tgnews.example");
        SessionManager.getInstance().notifyLoginResult(true);
        awaitStarted(CustomFormActivity.class.getName());
        waitFor(() -> shown(R.id.activeSubscriptionCV));
        assertEquals("You have active subscription for Morning Herald - ePaper", text(R.id.activeSubscriptionTV));
        assertEquals("Subscription Period: 01 Jan 2024 - 31 Dec 2024", text(R.id.subscriptionPeriodTV));
        while (next() != null) ;

        // Share starts a chooser, and its EXTRA_INTENT holds the share Intent with the title in
        // both subject and text.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Morning Herald - ePaper on TG News", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Morning Herald - ePaper"));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), target(next()));

        // The load-more buttons open VolumeListActivity for title 101, and the clip list opens
        // with the title name.
        click(R.id.btn_loadmore);
        Intent issues = next();
        assertEquals(VolumeListActivity.class.getName(), target(issues));
        assertEquals("101", issues.getStringExtra("title_id"));
        click(R.id.btn_loadmoreclips);
        assertEquals("Morning Herald", next().getStringExtra("title"));

        waitFor(() -> ((GridView) activity.findViewById(R.id.recentClipGridView)).getCount() == 6);
        GridView issuesGrid = activity.findViewById(R.id.prevIssueGridView);
        // The grid needs a real item view, so one is taken from the adapter; the first earlier
        // issue opens VolumeDescriptionActivity with its volume as "productObj".
        issuesGrid.performItemClick(issuesGrid.getAdapter().getView(0, null, issuesGrid), 0, 0);
        Intent volume = next();
        assertEquals(VolumeDescriptionActivity.class.getName(), target(volume));
        assertEquals("V1012", ((GiftItem) volume.getSerializableExtra("productObj")).getVolumeId());
        GridView clipsGrid = activity.findViewById(R.id.recentClipGridView);
        // The clip gallery receives the tapped position 2 and seven clips in total, one more than
        // the six shown in the grid.
        clipsGrid.performItemClick(null, 2, 0);
        Intent gallery = next();
        assertEquals(2, gallery.getIntExtra("position", -1));
        assertEquals(7, ((java.util.List<?>) gallery.getSerializableExtra("cliplist")).size());
    }

    private static AdView adIn(Activity activity, int containerId) {
        LinearLayout container = activity.findViewById(containerId);
        // The ad is expected as the container's first child, and the result is null while no ad
        // has been added yet.
        return container.getChildCount() == 0 ? null : (AdView) container.getChildAt(0);
    }

    private static boolean flag(AdView ad, String name) throws Exception {
        // Reads a boolean field of AdView by name through reflection, which lets the ad test check
        // the paused and destroyed states.
        Field field = AdView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(ad);
    }

    // banners
    @Test
    public void topAndBottomAdsLoadAndFollowTheScreen() throws Exception {
        openTitle("101");
        // Title 101 shows the top and bottom banners but not the issue or clip slots.
        waitFor(() -> shown(R.id.r_ad_top) && adIn(activity, R.id.linearLayoutTop) != null && shown(R.id.linearLayoutTop));
        assertFalse(shown(R.id.r_ad_recent_issues) || shown(R.id.r_ad_recent_clips));
        AdView top = adIn(activity, R.id.linearLayoutTop), bottom = adIn(activity, R.id.linearLayout);
        assertEquals("banner-epaper-bottom", bottom.getAdUnitId());
        // After layout, the bottom banner has height, but less than the screen content's parent,
        // so it does not take over the screen.
        waitFor(() -> bottom.getHeight() > 0);
        assertTrue(((View) activity.findViewById(R.id.parentLL).getParent()).getHeight() > bottom.getHeight());
        // The ads follow the activity lifecycle: pause sets paused on both, resume clears it, and
        // destroy sets destroyed.
        controller.pause();
        assertTrue(flag(top, "paused") && flag(bottom, "paused"));
        controller.resume();
        assertFalse(flag(top, "paused") || flag(bottom, "paused"));
        controller.pause().stop().destroy();
        assertTrue(flag(top, "destroyed") && flag(bottom, "destroyed"));
    }

    // getPrice, skip window, ad chain fallbacks
    @Test
    public void priceOptionsSkipWindowAndAdChain() throws Exception {
        openVolume("202");
        // getPrice returns 0 for any plan not on sale, including the unknown "weeks_2"; only the
        // single issue is priced, at 49.
        assertEquals(49.0, activity.getPrice("issue"), 0);
        assertEquals(0.0, activity.getPrice("months_1"), 0);
        assertEquals(0.0, activity.getPrice("months_6"), 0);
        assertEquals(0.0, activity.getPrice("weeks_2"), 0);

        Helper.saveBooleanPref(app, "skip_login_pref", "skip_login", true);
        // skip_time is two days back, 2 * 24 * 3600 = 172800 seconds, so the skip has expired and
        // Read asks for login again.
        Helper.saveLongPref(app, "skip_login_pref", "skip_time", System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        openTitle("101");
        click(R.id.btn_pdf);
        assertEquals("com.android.rwconnectlib.activity.LoginActivity", target(next()));

        ProgrammaticAdsConfig ads = AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.programmaticAdsConfig;
        ProgrammaticAdsConfig.AdConfig top = ads.topAdConfig, issues = ads.recentIssueAdConfig;
        try {
            // Without a top ad config, the banner falls back to the recent-issues slot.
            ads.topAdConfig = null;
            openTitle("101");
            waitFor(() -> shown(R.id.r_ad_recent_issues) && shown(R.id.linearLayoutRecentIssues));
            assertFalse(shown(R.id.r_ad_top) || shown(R.id.r_ad_recent_clips));

            // An issue config with width "0" is passed over as well, and the banner moves on to
            // the recent-clips slot.
            ads.recentIssueAdConfig = new com.google.gson.Gson().fromJson("{\"adUnitID\":\"banner-epaper-issues\",\"width\":\"0\",\"height\":\"50\"}", ProgrammaticAdsConfig.AdConfig.class);
            openTitle("101");
            waitFor(() -> shown(R.id.r_ad_recent_clips) && shown(R.id.linearLayoutRecentClips));
            assertFalse(shown(R.id.linearLayoutRecentIssues));
        } finally {
            ads.topAdConfig = top;
            ads.recentIssueAdConfig = issues;
        }
    }
}
