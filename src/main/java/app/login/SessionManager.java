/*
 * Keeps one shared login manager that opens the login screen, logs out, and reports results to
 * whichever SessionCallback was registered last. init must run first. It stores the Context used
 * for requests, toasts and intents, creates the shared PreferenceStore, and seeds it with two hex
 * strings. openLogin and logout each store the caller's callback and then post requests through
 * ApiRequest with this object as the listener. The tag passed to post comes back in onResponse or
 * onVolleyError and selects which branch runs. Session tokens are read from and cleared in
 * SessionStore.
 */
package app.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import rwconnect.lib.core.data.SessionStore;
import app.login.api.SessionListener;
import rwconnect.lib.core.data.AppConfig;
import app.login.api.ApiRequest;
import rwconnect.lib.core.network.NetworkUtils;
import app.login.storage.PreferenceStore;

import com.android.rwconnectlib.activity.LoginActivity;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class SessionManager implements SessionListener {

    /**
     * Hex string constants that init writes into preferences, each only while its preference is
     * still missing or empty.
     */
    private static String apiPublicKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d3a2317ab9ab3ecc95db0b27bf3129bf477a0763b79c4a6f8bbbd6f38333e25550dd869d66d712bb845ed005c49e997035e4552698bb6317a02c202d6d8bbf40e57304311bf4d6db2aee4d2ac9bb40d70da022c07c2041392f2e82cfcc11cf3190799a75e1bffed925d58f9862b3df4affea40d033a6d769382f29dbd560bc68a20044e6dc3e6e439d7b993cd89dcd7116bf6a29d596463b506fb46afa18f500f5cc795b268d108c573f3da29806705eed6c271354ef3b14b9dafa7cd423e27815a220e3da7f8ece2fb9513bb9cebc6f2cd3070aaec39bd57b90c6661439cc46842e50f6c9be98982c6bbcf61e1eee67009d5643555e80569c73568d3e0024cd0203010001";
    private static String publicKey    = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100955898322c04c5e9fdf700ef687485cee1b73ca6068a13e61fba7a8a46cbaa54bb0bcae7da80a0e93dd29c78ddcd8c399d785e7328146ef7c192026872cc3266dc25a8e907d6fdd56ebf2b9b373c9c28a56267e53063cb03e1f961764ee4594f00138fce40465baceed6cbc798ce3190d72d7843338ab7fe6798d3c272cb00184dabb43f012c8294c2ddc1ec51cdc8219e31093a34b4f02dab71dd666e4488f1d365ba001932b0145cfb72bee4ddcb71238b370cfa178ec6e9969808aec18af6bfa162a093ba093ef79e8dce88d17712ca0edb547ef19829eb0d7ed0a30af422fd3200eaa0980f6285fa119f26a57060bd652685dafab9c01754cdbc8d0153230203010001";
    /**
     * Created lazily by getInstance and kept for the life of the process; getInstance does not
     * call init.
     */
    private static SessionManager instance        = null;
    /**
     * Holds the callback from the latest openLogin or logout call, so replies to an earlier
     * request reach whichever callback was stored last.
     */
    private        SessionCallback callback       = null;
    /**
     * Created by logout and dismissed when the destroy-session request answers or fails; it stays
     * null until the first logout.
     */
    private        ProgressDialog  progressDialog = null;
    /**
     * Set only by init; every request, toast and intent started by this class reads this field
     * rather than the Context passed to the call.
     */
    private Context context;

    // Preferences
    private static PreferenceStore prefs;

    /**
     * Creates the sync manager before calling CookieManager.getInstance, because older Android
     * releases require it. Then it removes all WebView cookies, expired ones and session cookies.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();
    }

    /**
     * Posts the stored token as session_key, tagged so that the reply reaches the destroy branches
     * of onResponse and onVolleyError. If reading the token throws, the request is still sent
     * without that parameter.
     */
    private void destroySession() {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("session_key", SessionStore.getToken(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiRequest(context, this).post(AppConfiguration.SESSION_DESTROY_API, "destroy.session.volley.tag", params);
    }

    /**
     * The Facebook SDK is initialised with the stored Context before LoginManager is used to log
     * out.
     */
    private void clearLoginState() {
        FacebookSdk.sdkInitialize(context);
        LoginManager.getInstance().logOut();
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Writes the key only when the preference is missing or empty, so a value saved earlier
     * survives repeated init calls.
     */
    public static void storeApiPublicKey(String key) {
        if (prefs.get("ralvotor.api.public.key.pref") == null ||
                prefs.get("ralvotor.api.public.key.pref").isEmpty()) {
            prefs.put("ralvotor.api.public.key.pref", key);
        }
    }

    public static void storePublicKey(String key) {
        if (prefs.get("ralvotor.public.key.pref") == null ||
                prefs.get("ralvotor.public.key.pref").isEmpty()) {
            prefs.put("ralvotor.public.key.pref", key);
        }
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A config-load failure only shows a toast. A destroy failure hides the spinner and reports
     * false. Errors for any other tag are ignored.
     */
    @Override
    public void onVolleyError(VolleyError error, String requestToken) {
        if (requestToken.equalsIgnoreCase("rwconnect.load.config")) {
            showToast("Please try later");
            return;
        }

        if (requestToken.equalsIgnoreCase("destroy.session.volley.tag")) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (callback != null) {
                callback.onSessionDestroyed(false);
            }
        }
    }

    /**
     * Dispatches on the request tag. For the config reply, google_client_id is copied into
     * AppConfig so that the next openLogin skips the config request, and then the login screen
     * opens. A missing key makes getString throw, which ends in the catch toast without opening
     * login.
     */
    @Override
    public void onResponse(JSONObject response, String requestToken) {
        try {
            if (requestToken.equalsIgnoreCase("rwconnect.load.config")) {
                if (response == null) {
                    showToast("Please try later");
                    return;
                }
                AppConfig.googleClientId = response.getString("google_client_id");
                String appName = response.getString("app_name");

                // Open login activity
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else if (requestToken.equalsIgnoreCase("destroy.session.volley.tag")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Stays false unless the reply holds status true. For example, {"status":false} or
                // a reply without status reports false and keeps the stored session; only true
                // clears SessionStore.
                Boolean status = false;

                if (response != null && response.has("status")) {
                    if (response.getBoolean("status")) {
                        status = true;
                        SessionStore.clear(context);
                    }
                }

                if (callback != null) {
                    callback.onSessionDestroyed(status);
                }
            }
        } catch (Exception e) {
            // Any JSON error in either branch lands here; in the destroy branch this means the
            // callback is not called.
            showToast("Please try later");
        }
    }

    @Override
    public void onRequestFinished() {
    }

    /**
     * Checks run in order. With no network, the result is false. With a non-null session key, even
     * an empty one, the result is also false. With no Google client id, the config is loaded.
     * Otherwise LoginActivity starts with extras. The context argument is used only for the
     * network check and the key lookup; the intents use the Context stored by init.
     */
    public void openLogin(SessionCallback callback, Context context, boolean showLoginWithRW,
                          String label, boolean skipLoginStatus, String color, int textSize) {
        this.callback = callback;

        if (!(NetworkUtils.isNetworkAvailable(context))) {
            notifyLoginResult(false);
            return;
        }

        String sessionKey = getInstance().getSessionKey(context);
        if (sessionKey != null) {
            notifyLoginResult(false);
            return;
        }

        // Without a Google client id, the config is loaded first; its reply opens the login screen.
        if (TextUtils.isEmpty(AppConfig.googleClientId)) {
            new ApiRequest(this.context, this).post(AppConfiguration.ACCOUNT_API + "loginconfig", "rwconnect.load.config", new HashMap<String, String>());
            return;
        }

        Intent intent = new Intent(this.context, LoginActivity.class);
        intent.putExtra("show_rw_login",showLoginWithRW);
        intent.putExtra("login_top_label",label);

        // skip_login_status is always set; colour and size are added only when skipping is
        // allowed, so the activity must treat them as absent otherwise.
        if(skipLoginStatus) {
            intent.putExtra("skip_login_status",skipLoginStatus);
            intent.putExtra("skip_login_text_color",color);
            intent.putExtra("skip_login_text_size",textSize);
        } else {
            intent.putExtra("skip_login_status",false);
        }

        this.context.startActivity(intent);
    }

    /**
     * Shows a cancelable spinner on the given Context and sends the destroy request. Without
     * waiting for its reply, it then signs out of Google and Facebook and clears cookies. The
     * stored token is cleared only when the server later answers with status true.
     */
    public void logout(SessionCallback callback, Context context) {
        this.callback = callback;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Logging out...");
        progressDialog.show();

        // Destroy session
        destroySession();

        LoginActivity.signOutGoogle();

        // Clear login state
        clearLoginState();

        // Clear cookies
        clearCookies();
    }

    /**
     * Receives the results of openLogin, logout and notifyLoginStateChanged; only one callback is
     * held at a time.
     */
    public interface SessionCallback {
        void onLoginResult(Boolean status);
        void onSessionDestroyed(Boolean status);
        void onLoginStateChanged(boolean isLoggedIn);
    }

    /**
     * Reads the token through the given Context rather than the stored one.
     */
    public String getSessionKey(Context context) {
        return SessionStore.getToken(context);
    }

    /**
     * Must be called before any other method. An empty googleClientId here makes the first
     * openLogin load the config from the server before showing login.
     */
    public void init(Context context, String googleClientId) {
        this.context = context;
        prefs = new PreferenceStore(context, PreferenceStore.PREF_FILE_NAME);

        storeApiPublicKey(apiPublicKey);
        storePublicKey(publicKey);

        AppConfig.googleClientId = googleClientId;
    }

    /**
     * Does nothing when no callback has been stored yet.
     */
    public void notifyLoginStateChanged(boolean isLoggedIn) {
        if (callback != null) {
            callback.onLoginStateChanged(isLoggedIn);
        }
    }

    /**
     * Does nothing when no callback has been stored yet; openLogin uses this for both of its early
     * exits.
     */
    public void notifyLoginResult(boolean isLoggedIn) {
        if (callback != null) {
            callback.onLoginResult(isLoggedIn);
        }
    }
}
