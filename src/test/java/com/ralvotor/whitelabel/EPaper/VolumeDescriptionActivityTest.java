/*
 * Robolectric tests that open the volume detail screen with the extras the title screen passes and
 * run it against the stub ApiServer. They check the shown details, the Read or Preview label,
 * where Read leads, the share intent and what is stored after login. Each test starts with no
 * stored session and no NetworkManager instance, so the next getInstance call builds a client
 * around the current session. A test saves a token, and any preferences, before calling open,
 * because the label and the Read route are checked right after the screen is set up.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.viewerlib.ViewerManager;
import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.android.util.network.NetworkManager;
import app.login.SessionManager;
import rwconnect.lib.core.data.SessionStore;
import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VolumeDescriptionActivity as TitleDescriptionActivity's previous-issues grid opens it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class VolumeDescriptionActivityTest {
    /**
     * app is the application context used by every helper; activity is the screen from the latest
     * open call, which text and clickRead act on.
     */
    private Context app;
    private VolumeDescriptionActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started first so that loading the configuration and every later request in the test
        // reach the stub server.
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // Loads the configuration singleton with a context, so open can later call getInstance()
        // without one.
        AppConfiguration.getInstance(app);
        // Running the reset here as well means a test never inherits a token or a cached client
        // from an earlier test.
        tearDown();
    }

    /** The JSON client is a singleton holding the first test's context (and so its session): each test starts and leaves it unmade. */
    @After
    public void tearDown() throws Exception {
        // The session is cleared before the client is dropped, so the client built next cannot
        // pick up the old token.
        SessionStore.clear(app);
        // NetworkManager exposes no reset, so its private static instance field is set to null by
        // reflection.
        Field network = NetworkManager.class.getDeclaredField("instance");
        network.setAccessible(true);
        network.set(null, null);
    }

    /**
     * Finds the volume with that id in the stub server's titles.volumes array by a linear scan and
     * wraps it in a GiftItem. An unknown id throws an AssertionError carrying the id, so a typo
     * fails the test at once.
     */
    private static GiftItem volume(String volumeId) throws Exception {
        JSONArray volumes = ApiServer.data().getJSONObject("titles").getJSONArray("volumes");
        for (int i = 0; i < volumes.length(); i++) {
            if (volumes.getJSONObject(i).getString("volume_id").equals(volumeId)) return new GiftItem(volumes.getJSONObject(i));
        }
        throw new AssertionError(volumeId);
    }

    /**
     * Logs in without any UI: the stub server opens a session for the account and its token is
     * saved to SessionStore.
     */
    private void login(String account) {
        SessionStore.saveToken(app, ApiServer.openSession(account));
    }

    private VolumeDescriptionActivity open(String volumeId) throws Exception {
        GiftItem volume = volume(volumeId);
        // The category, language, type and title extras are all taken from the same GiftItem that
        // goes in as productObj, so they always agree with it.
        Intent intent = new Intent(app, VolumeDescriptionActivity.class).putExtra("productObj", volume)
                .putExtra("category", volume.getCategory()).putExtra("language", volume.getLanguage())
                .putExtra("type", volume.getTitleType()).putExtra("title", volume.getTitleName());
        // setup() drives the activity through create, start and resume before returning.
        activity = Robolectric.buildActivity(VolumeDescriptionActivity.class, intent).setup().get();
        // TitleDescriptionActivity initialises the login library before it opens this screen
        SessionManager.getInstance().init(activity, AppConfiguration.getInstance().platFormConfig.getGoogleClientId());
        return activity;
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass; iv_read is read this way as
     * the button's label.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Calls the click handler directly and returns the intent started during the call, or null if
     * nothing was started synchronously. Routes decided after a network reply are checked with
     * waitFor and peekNextStartedActivity instead.
     */
    private Intent clickRead() {
        activity.onClick(activity.findViewById(R.id.iv_read));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheVolumeAndReadOrPreviewFromPriceAndShelf() throws Exception {
        open("V2022");
        assertEquals("City Weekly - ePaper", text(R.id.tv_productTitle));
        assertEquals("Category: Lifestyle", text(R.id.tv_productCategory));
        assertEquals("Language: English", text(R.id.tv_productLanguage));
        assertEquals("Published: 09 Dec 2024", text(R.id.tv_productPubDate));
        assertTrue(text(R.id.tv_productDesc).contains("City Weekly 50"));
        assertEquals(Helper.getCoverImageWidth(activity), activity.findViewById(R.id.iv_productImage).getLayoutParams().width);
        // Logged out, the button offers Preview.
        assertEquals("Preview", text(R.id.iv_read));

        login("buyer@tgnews.example");
        open("V2022");
        // For this account the label turns to Read only after the screen hears back from the
        // server, so it is awaited rather than asserted.
        waitFor(() -> text(R.id.iv_read).equals("Read"));
        login("reader@tgnews.example");
        open("V1013");
        // For this account and volume the label is already Read when setup returns.
        assertEquals("Read", text(R.id.iv_read));
    }

    @Test
    public void readOpensTheViewerOrLoginOrTheCustomForm() throws Exception {
        // With skip_login false, a logged-out Read click is sent to the login library's activity.
        Helper.saveBooleanPref(app, "skip_login_pref", "skip_login", false);
        open("V2022");
        assertEquals("com.android.rwconnectlib.activity.LoginActivity", clickRead().getComponent().getClassName());

        login("newreader@tgnews.example");
        Helper.saveBooleanPref(app, "USER_DATA", "USER_CUSTOM_PROFILE", false);
        open("V1013");
        activity.onClick(activity.findViewById(R.id.iv_read));
        // The custom form is started only after a server reply, so the test peeks until an intent
        // appears and then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CustomFormActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("buyer@tgnews.example");
        Helper.saveBooleanPref(app, "USER_DATA", "USER_CUSTOM_PROFILE", true);
        open("V2022");
        waitFor(() -> text(R.id.iv_read).equals("Read"));
        Intent viewer = clickRead();
        assertEquals(ViewerManager.ACTION_OPEN_VOLUME, viewer.getAction());
        assertEquals("V2022", viewer.getStringExtra("volume_id"));
        assertEquals("pdf", viewer.getStringExtra("type"));
        assertFalse(viewer.getBooleanExtra("preview", true));
        // The viewer receives the same token that login saved in SessionStore.
        assertEquals(SessionStore.getToken(app), viewer.getStringExtra("session_key"));
        assertFalse(viewer.getBooleanExtra("clip_enabled", true));
        assertTrue(viewer.getBooleanExtra("hd_enabled", false));
    }

    @Test
    public void shareSendsTheVolumesSubjectAndText() throws Exception {
        open("V1013");
        activity.onClick(activity.findViewById(R.id.btn_share));
        // The started intent carries the ACTION_SEND intent as its EXTRA_INTENT, as a chooser
        // does, so the send intent is read from there.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Morning Herald - ePaper - Morning Herald 13 Dec", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Read Morning Herald 13 Dec of Morning Herald - ePaper on TG News", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void afterLoginTheProfileAndSubscriptionsAreStored() throws Exception {
        // The email is blanked first, so the wait below can pass only once the profile fetched
        // after login has been stored.
        Helper.saveStringPref(app, "USER_DATA", "USER_DISPLAY_EMAIL", "");
        open("V2022");
        login("reader@tgnews.example");
        // The token is saved before onLoginResult is called, so the profile and subscription
        // requests it starts carry a session.
        activity.onLoginResult(true);
        assertEquals("You are now logged in", ShadowToast.getTextOfLatestToast());
        waitFor(() -> Helper.getStringPreference(app, "USER_DATA", "USER_DISPLAY_EMAIL").equals("reader@tgnews.example"));
        assertEquals("Asha Reader", Helper.getStringPreference(app, "USER_DATA", "USER_DISPLAY_NAME"));
        waitFor(() -> Helper.getListPref(app, "active-subscriptions-pref", "active_subscriptions", null) != null);
        ArrayList<ActiveSubscriptions> subscriptions = Helper.getListPref(app, "active-subscriptions-pref", "active_subscriptions", null);
        assertEquals("101", subscriptions.get(0).getTitleId());
        // subs_fetched holds a fetch time, and any positive value shows a fetch was recorded.
        assertTrue(Helper.getLongPref(app, "active-subscriptions-pref", "subs_fetched") > 0);
    }

    // the rules beneath those flows

    @Test
    public void skipLoginCountsForOneDayOnly() throws Exception {
        Helper.saveBooleanPref(app, "skip_login_pref", "skip_login", true);
        // skip_time is kept in seconds, so milliseconds are divided by 1000. One hour ago (now
        // minus 3600 s) is within a day, so Read opens the viewer in preview mode.
        Helper.saveLongPref(app, "skip_login_pref", "skip_time", System.currentTimeMillis() / 1000L - 3600);
        open("V2022");
        Intent viewer = clickRead();
        assertEquals(ViewerManager.ACTION_OPEN_VOLUME, viewer.getAction());
        assertTrue(viewer.getBooleanExtra("preview", false));

        // Two days ago (now minus 172800 s) is past the one-day window, so Read goes back to the
        // login activity.
        Helper.saveLongPref(app, "skip_login_pref", "skip_time", System.currentTimeMillis() / 1000L - 2 * 86400);
        open("V2022");
        assertEquals("com.android.rwconnectlib.activity.LoginActivity", clickRead().getComponent().getClassName());
    }

    @Test
    public void noSubscriptionsEmptiesTheCache() throws Exception {
        login("newreader@tgnews.example");
        // The cache is seeded with a non-empty list, so isEmpty below proves it was overwritten
        // rather than never written.
        Helper.saveListPref(app, "active-subscriptions-pref", "active_subscriptions", new ArrayList<>(List.of("old")));
        open("V1013");
        activity.onLoginResult(true);
        waitFor(() -> Helper.getListPref(app, "active-subscriptions-pref", "active_subscriptions", null).isEmpty());
    }

    @Test
    public void aRegisteredProfileOpensTheViewer() throws Exception {
        login("registered@tgnews.example");
        Helper.saveBooleanPref(app, "USER_DATA", "USER_CUSTOM_PROFILE", false);
        HashMap<String, String> form = new HashMap<>();
        form.put("session_key", SessionStore.getToken(app));
        // The session key and five profile fields are posted to the register endpoint through the
        // same NetworkManager the screen uses.
        for (String field : new String[]{"nick", "name", "mobile", "location", "giftchoice"}) form.put(field, "tgnews-reader");
        boolean[] registered = {false};
        NetworkManager.getInstance(app).postForm(AppConfiguration.API_BASE_POSTREQ + "v1/customuserprofile/register", form,
                new NetworkManager.ResponseCallback() {
                    public void onSuccess(JSONObject response) { registered[0] = true; }
                    // onError does nothing, so a failed registration shows up as a timeout in the
                    // waitFor below.
                    public void onError(VolleyError error) { }
                });
        waitFor(() -> registered[0]);
        open("V1013");
        activity.onClick(activity.findViewById(R.id.iv_read));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ViewerManager.ACTION_OPEN_VOLUME, shadowOf(activity).getNextStartedActivity().getAction());
        // After the server confirms the profile, the screen stores USER_CUSTOM_PROFILE as true, so
        // later clicks can skip the check.
        assertTrue(Helper.getBooleanPref(app, "USER_DATA", "USER_CUSTOM_PROFILE", false));
    }

    @Test
    public void withoutAReadAfterLoginConfigReadOpensTheViewer() throws Exception {
        // features is part of the shared configuration singleton, so the change would reach every
        // later test unless it is undone.
        FeaturesConfig features = AppConfiguration.getInstance(app).platFormConfig.featuresConfig;
        ReadAfterLoginConfig original = features.readAfterLoginConfig;
        features.readAfterLoginConfig = null;
        try {
            open("V1013");
            assertEquals(ViewerManager.ACTION_OPEN_VOLUME, clickRead().getAction());
        } finally {
            // Restored in finally so the original config comes back even when the assertion fails.
            features.readAfterLoginConfig = original;
        }
    }
}
