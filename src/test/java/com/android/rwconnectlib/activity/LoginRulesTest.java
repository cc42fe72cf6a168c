/*
 * Checks the validation rules and refusal paths of the login screens, reusing the fixture and
 * helpers that LoginFlowsTest exposes through its static import. Each test drives a LoginActivity,
 * LogoutActivity or ForgotPasswordActivity by typing into fields and tapping views by id. It then
 * asserts the error on a field, the latest toast, whether the screen is finishing, and what
 * SessionStore holds. Outcomes that need a server reply are polled with waitFor, while client-side
 * checks are asserted straight after the tap.
 */
package com.android.rwconnectlib.activity;

import android.content.Intent;
import android.view.MenuItem;

import app.login.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import rwconnect.lib.core.ViewResourceIds;
import rwconnect.lib.core.data.SessionStore;
import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static com.android.rwconnectlib.activity.LoginFlowsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths beneath the login flows. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * The instance is used only so that setUp can run the shared fixture before each test; the
     * tests themselves use LoginFlowsTest's static members such as app, results and host.
     */
    private final LoginFlowsTest flows = new LoginFlowsTest();

    @Before
    public void setUp() throws Exception {
        flows.setUp();
    }

    /**
     * Retypes all three registration fields before every tap, so each attempt replaces the text of
     * the one before and only the rule under test can fail.
     */
    private static void register(LoginActivity a, String email, String password, String repeat) {
        type(a, ViewResourceIds.et_email, email);
        type(a, ViewResourceIds.et_password, password);
        type(a, ViewResourceIds.et_repassword, repeat);
        tap(a, ViewResourceIds.btn_register);
    }

    @Test
    public void registerChecksEachFieldAndTheServerRefusesAKnownEmail() throws Exception {
        // Switches the form to registration first, so that the repeat-password field is shown and
        // register can fill it.
        LoginActivity a = login(false);
        tap(a, ViewResourceIds.tv_register);
        assertTrue(shown(a, ViewResourceIds.et_repassword));
        // The rules fail in a fixed order: a badly formed email, then an empty password, then a
        // repeat that is empty or differs. For example, "p" with "" and "p" with "q" both end on
        // et_repassword.
        register(a, "not-an-email", "p", "p");
        assertEquals("Invalid email", error(a, ViewResourceIds.et_email));
        register(a, "x@tgnews.example", "", "");
        assertEquals("Enter password", error(a, ViewResourceIds.et_password));
        register(a, "x@tgnews.example", "p", "");
        assertEquals("Passwords must match", error(a, ViewResourceIds.et_repassword));
        register(a, "x@tgnews.example", "p", "q");
        assertEquals("Passwords must match", error(a, ViewResourceIds.et_repassword));
        // Only the refusal of an already known email needs the server, so it alone is awaited.
        register(a, "reader@tgnews.example", "p", "p");
        waitFor(() -> "Email already registered".equals(error(a, ViewResourceIds.et_email)));
        tap(a, ViewResourceIds.tv_login);
        assertFalse(shown(a, ViewResourceIds.et_repassword));
    }

    @Test
    public void confirmNeedsACodeAndTheRightOne() throws Exception {
        // Starts from the confirmation step of a freshly registered address, so the step has a
        // pending account to confirm.
        LoginActivity a = registered("rules.confirm@tgnews.example");
        // An empty code is refused without a server call, so the error is asserted at once, while
        // the wrong code below needs the reply.
        tap(a, ViewResourceIds.btn_submit_confirm_code);
        assertEquals("Enter confirmation code", error(a, ViewResourceIds.et_confirmation_code));
        type(a, ViewResourceIds.et_confirmation_code, "wrong");
        tap(a, ViewResourceIds.btn_submit_confirm_code);
        waitFor(() -> error(a, ViewResourceIds.et_confirmation_code).equals("Wrong confirmation code"));
        // A refused code must leave no token behind.
        assertNull(SessionStore.getToken(app));
    }

    /**
     * Opens a new login screen for each attempt, so an error from one attempt cannot linger into
     * the next.
     */
    private static LoginActivity tryLogin(String email, String password) {
        LoginActivity a = login(false);
        type(a, ViewResourceIds.et_email, email);
        type(a, ViewResourceIds.et_password, password);
        tap(a, ViewResourceIds.btn_login);
        return a;
    }

    @Test
    public void loginErrorsLandWhereTheCodeSays() throws Exception {
        LoginActivity unknown = tryLogin("nobody@tgnews.example", "p");
        waitFor(() -> "Email not registered".equals(error(unknown, ViewResourceIds.et_email)));

        LoginActivity wrong = tryLogin("reader@tgnews.example", "bad");
        waitFor(() -> "Wrong password".equals(error(wrong, ViewResourceIds.et_password)));

        // An account that is registered but not yet confirmed is not shown as an error; instead
        // the reply switches the screen to the confirmation container with its prompt.
        LoginActivity pending = tryLogin("pending@tgnews.example", "pending-pass");
        waitFor(() -> shown(pending, ViewResourceIds.ll_confirm_container));
        assertTrue(showsText(pending.getWindow().getDecorView(), "Enter the confirmation code sent to your email"));

        // Calls the error handler directly with code 1503 to show that this code is placed on the
        // email field, not on the password field.
        unknown.onLoginError(new JSONObject().put("code", 1503).put("message", "Invalid email"));
        assertEquals("Invalid email", error(unknown, ViewResourceIds.et_email));

        // With the network off, the attempt fails at once with a toast, without waiting, and the
        // screen stays open.
        offline();
        LoginActivity off = tryLogin("reader@tgnews.example", "reader-pass");
        assertEquals("No Network", ShadowToast.getTextOfLatestToast());
        assertFalse(off.isFinishing());
    }

    @Test
    public void openingTheScreen() {
        // With a token already stored, the screen finishes itself as soon as it is created.
        SessionStore.saveToken(app, "some-key");
        LoginActivity done = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(done.isFinishing());

        SessionStore.clear(app);
        // Clearing the store makes this launch logged out. With an Intent that carries no extras,
        // only the social button is shown, and email sign-in and skip stay hidden.
        LoginActivity socialOnly = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        assertFalse(shown(socialOnly, ViewResourceIds.ll_signin_container));
        assertFalse(shown(socialOnly, ViewResourceIds.btn_skip_login));
        assertTrue(shown(socialOnly, ViewResourceIds.btn_login_gmail));
    }

    @Test
    public void backAndUpSkipOnlyWhenSkippingIsEnabled() {
        // Without skipping enabled, back only closes the screen: no state change is reported and
        // skip_login stays false.
        LoginActivity plain = login(false);
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertNull(results.stateChanged);
        assertFalse(app.getSharedPreferences("skip_login_pref", 0).getBoolean("skip_login", false));

        LoginActivity skipping = login(true);
        // With skipping enabled, the Up item (android.R.id.home) counts as a skip: the screen
        // finishes, stateChanged is reported true, and skip_login is stored.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        skipping.onOptionsItemSelected(up);
        assertTrue(skipping.isFinishing());
        assertTrue(results.stateChanged);
        assertTrue(app.getSharedPreferences("skip_login_pref", 0).getBoolean("skip_login", false));
    }

    @Test
    public void refusedLogoutsKeepTheSession() throws Exception {
        // The server does not know this token, so logout is refused: the screen still finishes
        // with the try-later toast, but the token stays stored.
        SessionStore.saveToken(app, "unknown-key");
        LogoutActivity a = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        waitFor(a::isFinishing);
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
        assertEquals("unknown-key", SessionStore.getToken(app));

        // The same refusal through SessionManager waits until destroyed has any value at all, then
        // expects false with the token still in place.
        SessionManager.getInstance().logout(results, host);
        waitFor(() -> results.destroyed != null);
        assertFalse(results.destroyed);
        assertEquals("unknown-key", SessionStore.getToken(app));
    }

    @Test
    public void sessionManagerOfflineAndBadConfigReply() throws Exception {
        // Offline, openLogin returns null and the login result is reported as false.
        offline();
        assertNull(openLogin(false));
        assertFalse(results.login);

        // Feeds a reply tagged as a config load that holds only a client id; the manager shows the
        // try-later toast and starts nothing on host.
        SessionManager.getInstance().onResponse(new JSONObject().put("google_client_id", "id"), "rwconnect.load.config");
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordErrorsShowOnTheirField() throws Exception {
        // Built without an Intent. An unknown email is refused on fp_email, and the reset
        // container stays hidden, so the flow stops before the reset step.
        ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(f, rwconnect.lib.core.R.id.fp_email, "nobody@tgnews.example");
        tap(f, rwconnect.lib.core.R.id.fp_send_code);
        waitFor(() -> "Email not registered".equals(error(f, rwconnect.lib.core.R.id.fp_email)));
        assertFalse(shown(f, rwconnect.lib.core.R.id.fp_reset_container));
    }
}
