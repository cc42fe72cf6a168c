/*
 * Runs each login flow end to end under Robolectric. SessionManager opens the screens from a bare
 * host activity, and the tests type into and tap the real views found through ViewResourceIds.
 * Replies come from ApiServer, and AccountRoutes exposes the codes the server would mail.
 * Assertions check SessionStore, the server's session table through accountOf, the Results
 * callbacks, toasts and logs. Taps only idle the main looper, so every step that depends on a
 * server reply goes through waitFor with a condition.
 */
package com.android.rwconnectlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.login.SessionManager;
import app.login.storage.PreferenceStore;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import rwconnect.lib.core.ViewResourceIds;
import rwconnect.lib.core.data.AppConfig;
import rwconnect.lib.core.data.SessionStore;
import stubs.server.AccountRoutes;
import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login flows, one test each, through SessionManager and the screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {
    /**
     * The application context, used to reach the preferences files and the connectivity service.
     */
    static Context app;
    /**
     * A plain Activity in the caller's place: SessionManager starts the login screen from it, so
     * started intents are read from its shadow.
     */
    static Activity host;
    /**
     * Made fresh in setUp, so callbacks from one test never show up in the next.
     */
    static Results results;

    /** What SessionManager reports to its caller. */
    static class Results implements SessionManager.SessionCallback {
        /**
         * Boxed, so null means SessionManager has not reported yet; the logout checks wait on
         * destroyed turning non-null.
         */
        Boolean login, destroyed, stateChanged;

        public void onLoginResult(Boolean status) { login = status; }

        public void onSessionDestroyed(Boolean status) { destroyed = status; }

        public void onLoginStateChanged(boolean isLoggedIn) { stateChanged = isLoggedIn; }
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfiguration.getInstance(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        results = new Results();
        // Each test starts with SessionManager initialised with a client id; tests that need other
        // arguments call init again.
        SessionManager.getInstance().init(host, "web-client-id");
    }

    /** The intent SessionManager.openLogin starts (null when it starts none). */
    static Intent openLogin(boolean skip) {
        // The skip flag is the fifth argument, and "#FF0000" reaches the intent as the skip text
        // colour, as initKeysOpenLoginAndLogout checks.
        SessionManager.getInstance().openLogin(results, host, true, "Log in", skip, "#FF0000", 14);
        // The next intent started from the host, or null when none was started.
        return shadowOf(host).getNextStartedActivity();
    }

    static LoginActivity login(boolean skip) {
        // Builds the real LoginActivity from the intent SessionManager created, so it sees the
        // same extras it gets in the app.
        return Robolectric.buildActivity(LoginActivity.class, openLogin(skip)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so view state can be checked
        // straight after; server replies are still waited for separately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String error(Activity a, int id) {
        // The error text set on the field, or null when there is none.
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean showsText(View v, String text) {
        // contentEquals compares with any CharSequence, so styled text from getText also matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        // Searches depth first through all children, so text anywhere under v is found.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Leaves a LoginActivity on its confirmation panel for a new account. It switches to register,
     * fills in matching passwords, taps register and waits for the confirmation container to show.
     */
    static LoginActivity registered(String email) throws Exception {
        LoginActivity a = login(false);
        tap(a, ViewResourceIds.tv_register);
        type(a, ViewResourceIds.et_email, email);
        type(a, ViewResourceIds.et_password, "pass-1");
        type(a, ViewResourceIds.et_repassword, "pass-1");
        tap(a, ViewResourceIds.btn_register);
        waitFor(() -> shown(a, ViewResourceIds.ll_confirm_container));
        return a;
    }

    static void offline() {
        // Clearing the active network info makes Helper.isNetworkAvailable, and so NetworkUtils,
        // report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void registerOpensTheConfirmationPanel() throws Exception {
        LoginActivity a = registered("register@tgnews.example");
        // Only the confirmation panel is left; the sign-in container is hidden.
        assertFalse(shown(a, ViewResourceIds.ll_signin_container));
        // Registering must have made the server create a code for the address.
        assertNotNull(AccountRoutes.mailedCode("register@tgnews.example"));
    }

    @Test
    public void resendThenConfirmLogsIn() throws Exception {
        LoginActivity a = registered("resend@tgnews.example");
        // The first code is kept so a new one can be told apart from it.
        String first = AccountRoutes.mailedCode("resend@tgnews.example");
        // Asks for a new code by calling the screen's handler directly with a null argument.
        a.getVerificationCode(null);
        // A code different from the first shows the second request reached the server.
        waitFor(() -> !first.equals(AccountRoutes.mailedCode("resend@tgnews.example")));
        type(a, ViewResourceIds.et_confirmation_code, AccountRoutes.mailedCode("resend@tgnews.example"));
        // Confirming with the latest code brings back a session key, as a login does, so the
        // screen finishes with the account logged in.
        tap(a, ViewResourceIds.btn_submit_confirm_code);
        waitFor(a::isFinishing);
        // accountOf maps the stored session key back to its account on the server, so this proves
        // the key was both saved and live.
        assertEquals("resend@tgnews.example", ApiServer.accountOf(SessionStore.getToken(app)));
        assertTrue(results.login);
    }

    @Test
    public void loginSavesTokenAndEmail() throws Exception {
        LoginActivity a = login(false);
        type(a, ViewResourceIds.et_email, "reader@tgnews.example");
        type(a, ViewResourceIds.et_password, "reader-pass");
        tap(a, ViewResourceIds.btn_login);
        // The screen finishes only after a successful reply, so waiting on isFinishing waits for
        // the server.
        waitFor(a::isFinishing);
        assertEquals("reader@tgnews.example", ApiServer.accountOf(SessionStore.getToken(app)));
        // The email is read straight from the session file under "email", the key
        // SessionStore.saveEmail writes.
        assertEquals("reader@tgnews.example", app.getSharedPreferences("rwconnect_session", 0).getString("email", null));
        assertTrue(results.login);
    }

    @Test
    public void googleAndFacebookTokensReachSocialLogin() throws Exception {
        LoginActivity a = login(false);
        type(a, ViewResourceIds.et_email, "reader@tgnews.example");
        type(a, ViewResourceIds.et_password, "wrong-pass");
        tap(a, ViewResourceIds.btn_login);
        // The wrong password first puts an error on the password field, and the social logins
        // below must still work from that same screen.
        waitFor(() -> error(a, ViewResourceIds.et_password) != null);
        tap(a, ViewResourceIds.btn_login_gmail);
        // The Google button starts the sign-in intent for a result with request code 12345.
        ShadowActivity.IntentForResult google = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.SIGN_IN_ACTION, google.intent.getAction());
        assertEquals(12345, google.requestCode);
        // Returning an id token as the result makes the screen send it on to social login.
        shadowOf(a).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("id_token", "google-token-new"));
        waitFor(a::isFinishing);
        // The server maps the Google token to its own account, not the email account tried above.
        assertEquals("google.reader@tgnews.example", ApiServer.accountOf(SessionStore.getToken(app)));
        assertEquals("google.reader@tgnews.example", app.getSharedPreferences("rwconnect_session", 0).getString("email", null));
        SessionManager.getInstance().logout(results, host);
        // Logging out also signs the user out of Google, so no Google account is left signed in.
        assertNull(GoogleSignIn.lastSignedIn);
        waitFor(() -> results.destroyed != null);

        // Clears any stored session before the Facebook part, so that screen starts logged out.
        SessionStore.clear(app);
        LoginActivity b = login(false);
        tap(b, ViewResourceIds.btn_login_fb);
        Intent facebook = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.LOGIN_ACTION, facebook.getAction());
        // An access token in the result is sent to social login as the Facebook token.
        shadowOf(b).receiveResult(facebook, Activity.RESULT_OK, new Intent().putExtra("access_token", "facebook-token-new"));
        waitFor(b::isFinishing);
        assertEquals("facebook.reader@tgnews.example", ApiServer.accountOf(SessionStore.getToken(app)));
    }

    @Test
    public void withoutGoogleClientIdTheButtonSaysSo() {
        // AppConfig is static, so this value stays for the rest of the run unless something sets
        // it again.
        AppConfig.googleClientId = null;
        // Built with no intent from SessionManager, so the screen gets no extras.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(a, ViewResourceIds.btn_login_gmail);
        assertEquals("Google client id not found", ShadowToast.getTextOfLatestToast());
        // No Google sign-in intent is started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void skipIsSavedLoggedAndHiddenForADay() throws Exception {
        // Clears the captured log so the first FirebaseAnalytics entry read below comes from this
        // test.
        ShadowLog.clear();
        LoginActivity a = login(true);
        // The skip button shows because openLogin was asked to allow skipping.
        assertTrue(shown(a, ViewResourceIds.btn_skip_login));
        tap(a, ViewResourceIds.btn_skip_login);
        assertTrue(a.isFinishing());
        assertTrue(results.stateChanged);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("login_skip"));
        long saved = app.getSharedPreferences("skip_login_pref", 0).getLong("skip_time", 0);
        // skip_time holds seconds, not milliseconds, so the check divides the current time by 1000
        // and allows 5 seconds of slack.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - saved) < 5);

        // Within a day of skipping, the button stays hidden even though skip is allowed.
        assertFalse(shown(login(true), ViewResourceIds.btn_skip_login));
        // Moves the saved time back by 24 * 60 * 60 + 1 = 86,401 seconds, just past a day; commit
        // writes at once, so the next screen reads the new value.
        app.getSharedPreferences("skip_login_pref", 0).edit().putLong("skip_time", saved - 24 * 60 * 60 - 1).commit();
        // Once the day has passed, the button shows again.
        assertTrue(shown(login(true), ViewResourceIds.btn_skip_login));
    }

    @Test
    public void forgotPasswordSetsANewPassword() throws Exception {
        LoginActivity a = login(false);
        tap(a, ViewResourceIds.tv_forgot_pwd);
        // Tapping forgot password starts ForgotPasswordActivity, which is then built from that
        // intent.
        Intent started = shadowOf(a).getNextStartedActivity();
        ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class, started).setup().get();
        int container = rwconnect.lib.core.R.id.fp_reset_container;
        type(f, rwconnect.lib.core.R.id.fp_email, "forgetful@tgnews.example");
        tap(f, rwconnect.lib.core.R.id.fp_send_code);
        // The reset panel appears after the server has accepted the address and created a code.
        waitFor(() -> shown(f, container));
        type(f, rwconnect.lib.core.R.id.fp_code, AccountRoutes.mailedCode("forgetful@tgnews.example"));
        type(f, rwconnect.lib.core.R.id.fp_password, "new-pass");
        tap(f, rwconnect.lib.core.R.id.fp_update);
        waitFor(f::isFinishing);
        // The screen shows this toast and finishes once the new password is stored.
        assertEquals("Password updated. Log in with your new password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutActivityEndsTheSession() throws Exception {
        // Opens a session on the server directly and stores its key, so the logout screen has a
        // live session to end.
        String key = ApiServer.openSession("reader@tgnews.example");
        SessionStore.saveToken(app, key);
        // The logout screen sends its request as soon as it is created, with no tap needed.
        LogoutActivity a = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        waitFor(a::isFinishing);
        assertEquals("logged out", ShadowToast.getTextOfLatestToast());
        assertNull(SessionStore.getToken(app));
        // Both the stored key and the server's session are gone.
        assertNull(ApiServer.accountOf(key));
    }

    @Test
    public void initKeysOpenLoginAndLogout() throws Exception {
        PreferenceStore prefs = new PreferenceStore(app, PreferenceStore.PREF_FILE_NAME);
        // A value already stored under this key must survive init.
        prefs.put("ralvotor.public.key.pref", "kept");
        SessionManager.getInstance().init(host, "web-client-id");
        assertEquals("kept", prefs.get("ralvotor.public.key.pref"));
        // init fills the second key with a built-in value, and only its leading hex digits are
        // checked.
        assertTrue(prefs.get("ralvotor.api.public.key.pref").startsWith("30820122"));

        Intent intent = openLogin(true);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // With skip allowed, the intent carries show_rw_login as true and the skip text colour
        // passed to openLogin.
        assertTrue(intent.getBooleanExtra("show_rw_login", false));
        assertEquals("#FF0000", intent.getStringExtra("skip_login_text_color"));

        String key = ApiServer.openSession("reader@tgnews.example");
        SessionStore.saveToken(app, key);
        // With a live session stored, openLogin starts no screen and reports login as false to the
        // callback.
        assertNull(openLogin(false));
        assertFalse(results.login);
        SessionManager.getInstance().logout(results, host);
        waitFor(() -> results.destroyed != null);
        // Logout reports the session destroyed, clears the stored key and ends the server session.
        assertTrue(results.destroyed);
        assertNull(SessionStore.getToken(app));
        assertNull(ApiServer.accountOf(key));
    }

    @Test
    public void configReplySetsTheGoogleClientIdAndOpensLogin() throws Exception {
        // With no client id given, the test waits for the server's configuration reply to set
        // AppConfig.googleClientId, and only then checks that LoginActivity was started.
        SessionManager.getInstance().init(host, null);
        SessionManager.getInstance().openLogin(results, host, true, "Log in", false, null, 14);
        waitFor(() -> AppConfig.googleClientId != null);
        assertEquals("tgnews-web-client.apps.example", AppConfig.googleClientId);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
