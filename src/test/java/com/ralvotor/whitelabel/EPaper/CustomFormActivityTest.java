/*
 * Exercises CustomFormActivity, the profile form opened before reading, against ApiServer, sharing
 * setup and teardown with VolumeDescriptionActivityTest through a private instance. Each test
 * stores a session and display email, opens the form, and waits until the gift spinner has an
 * adapter, which shows that the gift list has arrived. It then fills fields and submits, and reads
 * the outcome from the latest toast, the finishing state, the result intent and the stored
 * preferences. Tests that change readAfterLoginConfig on the AppConfiguration singleton put the
 * old value back in finally, because the singleton outlives the test.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import app.common.android.util.network.NetworkManager;
import rwconnect.lib.core.data.SessionStore;
import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CustomFormActivity as the volume and title screens open it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CustomFormActivityTest {
    /**
     * Set after the shared fixture has run; activity is reassigned by open, and by the last test
     * directly, so the helpers always act on the newest screen.
     */
    private Context app;
    private CustomFormActivity activity;

    private final VolumeDescriptionActivityTest common = new VolumeDescriptionActivityTest();

    @Before
    public void setUp() throws Exception {
        common.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        common.tearDown();
    }

    private CustomFormActivity open(String account) throws Exception {
        // Stores the session and the display email before the activity is built, so the screen
        // sees both when setup() creates it; the email is what emailTV shows in the first test.
        SessionStore.saveToken(app, ApiServer.openSession(account));
        Helper.saveStringPref(app, "USER_DATA", "USER_DISPLAY_EMAIL", account);
        activity = Robolectric.buildActivity(CustomFormActivity.class).setup().get();
        Spinner gifts = activity.findViewById(R.id.giftsListSpinner);
        // Waiting for the adapter means the gift list reply has been handled before any field is
        // filled.
        waitFor(() -> gifts.getAdapter() != null);
        return activity;
    }

    private void fill(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, which is the validation message when a check fails. A submit that
     * passes validation may leave an older toast in place, so those callers wait on finishing or
     * on a specific text instead.
     */
    private String submit() {
        activity.findViewById(R.id.submitButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aValidFormRegistersTheProfileAndReturnsOk() throws Exception {
        open("giftreader@tgnews.example");
        Spinner gifts = activity.findViewById(R.id.giftsListSpinner);
        // The configured tag yields two gifts, and the first is selected by default.
        assertEquals(2, gifts.getCount());
        assertEquals("Weekend Magazine", ((GiftItem) gifts.getSelectedItem()).getTitleName());
        assertEquals("Email Id: giftreader@tgnews.example", ((TextView) activity.findViewById(R.id.emailTV)).getText().toString());
        fill(R.id.firstNameET, "Gita Reader");
        fill(R.id.mobileNumberET, "9876543210");
        fill(R.id.locationET, "Pune");
        submit();
        // The submit is answered asynchronously. Success finishes the screen with RESULT_OK, a
        // true "status" extra and USER_CUSTOM_PROFILE stored.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("status", false));
        assertTrue(Helper.getBooleanPref(app, "USER_DATA", "USER_CUSTOM_PROFILE", false));

        // A one-element array lets the callback hand back the reply. The server's registration
        // check, for the same session and nick, confirms that the profile was stored on the server
        // and not only locally.
        JSONObject[] check = {null};
        NetworkManager.getInstance(app).getJson(AppConfiguration.BUILD_BASED_BASE_API + "v1/customuserprofile/checkregistration/session_key/"
                + SessionStore.getToken(app) + "/nick/tgnews-reader", reply -> check[0] = reply, error -> { }, false);
        waitFor(() -> check[0] != null);
        assertTrue(check[0].getJSONObject("data").getBoolean("registered"));
    }

    // the rules the form rests on

    @Test
    public void mandatoryFieldsAreCheckedInOrderAndARefusalSaysTryAgain() throws Exception {
        // Each submit stops at the first failing rule in this order: name, then an empty mobile,
        // then a malformed mobile (five digits are refused, ten are accepted), then location.
        open("formrules@tgnews.example");
        assertEquals("Name cannot be empty.", submit());
        fill(R.id.firstNameET, "Hari");
        assertEquals("Mobile Number cannot be empty.", submit());
        fill(R.id.mobileNumberET, "98765");
        assertEquals("Enter a valid Mobile Number", submit());
        fill(R.id.mobileNumberET, "9876543210");
        assertEquals("Location cannot be empty.", submit());
        fill(R.id.locationET, "Pune");
        // Closing the session makes the server refuse an otherwise valid form, so the screen shows
        // "Try again" and stays open.
        ApiServer.closeSession(SessionStore.getToken(app));
        submit();
        waitFor(() -> "Try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theConfigHidesFieldsSetsLabelsAndColoursTheButton() throws Exception {
        FeaturesConfig features = AppConfiguration.getInstance(app).platFormConfig.featuresConfig;
        ReadAfterLoginConfig original = features.readAfterLoginConfig;
        // This config hides name and email, relabels mobile as "Phone", gives location an empty
        // label and colours the button. The asserts show that the empty label falls back to
        // "Location".
        features.readAfterLoginConfig = new Gson().fromJson("{status: true, nick: 'tgnews-reader', tagKey: 'gift', tagType: 'title',"
                + " customFormConfig: {customFormFields: {name: {status: false}, mobile: {status: true, label: 'Phone'},"
                + " location: {status: true, label: ''}, email: {status: false},"
                + " submitButton: {backgroundColor: '#00FF00', textColor: '#0000FF'}}}}", ReadAfterLoginConfig.class);
        try {
            open("formconfig@tgnews.example");
            assertEquals(View.GONE, activity.findViewById(R.id.firstNameTIL).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.emailTV).getVisibility());
            assertEquals("Phone", ((TextInputLayout) activity.findViewById(R.id.mobileNumberTIL)).getHint().toString());
            assertEquals("Location", ((TextInputLayout) activity.findViewById(R.id.locationTIL)).getHint().toString());
            Button button = activity.findViewById(R.id.submitButton);
            // The configured #00FF00 and #0000FF equal Color.GREEN and Color.BLUE.
            assertEquals(Color.GREEN, ((ColorDrawable) button.getBackground()).getColor());
            assertEquals(Color.BLUE, button.getCurrentTextColor());
            // a hidden name that is not mandatory does not stop the form
            fill(R.id.mobileNumberET, "9876543210");
            fill(R.id.locationET, "Pune");
            submit();
            waitFor(activity::isFinishing);
        } finally {
            features.readAfterLoginConfig = original;
        }
    }

    @Test
    public void aConfigWithoutSomeEntriesOpensAndARefusedGiftListIsAskedOnceMore() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // The route counts every request and always refuses, so the count shows how often the gift
        // list is asked for.
        ApiServer.route("/v1/tag/gettitlesbytag/tag_key/nogifts/", request -> {
            asked.incrementAndGet();
            return new JSONObject().put("status", false);
        });
        FeaturesConfig features = AppConfiguration.getInstance(app).platFormConfig.featuresConfig;
        ReadAfterLoginConfig original = features.readAfterLoginConfig;
        // The config lists only the name field, so the entries it leaves out must still let the
        // screen open; mobile is then hidden.
        features.readAfterLoginConfig = new Gson().fromJson("{status: true, nick: 'tgnews-reader', tagKey: 'nogifts', tagType: 'title',"
                + " customFormConfig: {customFormFields: {name: {status: true}}}}", ReadAfterLoginConfig.class);
        try {
            // Built without a stored session, since only the gift list requests matter here.
            activity = Robolectric.buildActivity(CustomFormActivity.class).setup().get();
            assertEquals(View.GONE, activity.findViewById(R.id.mobileNumberTIL).getVisibility());
            // Lets a full second pass so that any further retry would be counted. Exactly two
            // requests means the first load plus one more.
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(2, asked.get());
        } finally {
            features.readAfterLoginConfig = original;
        }
    }
}
