/*
 * Sends the login library's account requests and passes each reply to the screen that owns the
 * client. Every request goes through post, which builds form parameters, sends them with
 * ApiRequest to ACCOUNT_API plus a path, and tags the request with its action. onResponse and
 * onVolleyError then switch on that tag. The login, register, code and confirm tags report to the
 * LoginActivity, and every other tag reports to the LogoutActivity. Each public constructor sets
 * only one of the two, so a client should send only the requests of the screen it was built with.
 */
package rwconnect.lib.core.network;

import android.app.Activity;
import android.util.Patterns;

import app.login.api.ApiRequest;
import app.login.api.SessionListener;

import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.activity.LogoutActivity;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

import java.util.HashMap;

import rwconnect.lib.core.data.SessionStore;

/**
 * The login library's account requests. Each reply is handed to the screen that made the client:
 * errors as the server's {"code", "message"} object (null when the request itself failed).
 */
public class AccountClient implements SessionListener {
    /** The email of the last account logged in. */
    public static String userEmail;

    /**
     * Serves as the request's context and as the source of the stored session key.
     */
    private final Activity activity;
    private LoginActivity login;
    private LogoutActivity logout;

    public AccountClient(LoginActivity activity) {
        this((Activity) activity);
        login = activity;
    }

    public AccountClient(LogoutActivity activity) {
        this((Activity) activity);
        logout = activity;
    }

    private AccountClient(Activity activity) {
        this.activity = activity;
        AppConfiguration.getInstance(activity);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void post(String path, String tag, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        // Arguments are read as key, value pairs. A pair whose value is null is left out and an
        // unpaired last key is ignored, e.g. ("email", null) sends no parameters.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) params.put(keyValues[i], keyValues[i + 1]);
        }
        new ApiRequest(activity, this).post(AppConfiguration.ACCOUNT_API + path, tag, params);
    }

    public void login(String email, String password) {
        post("login", "login", "email", email, "password", password);
    }

    public void socialLogin(String token, String provider) {
        // Uses the "login" tag, so a social login's reply is handled exactly like an email login.
        post("sociallogin", "login", "token", token, "provider", provider);
    }

    public void register(String email, String password, String repassword) {
        post("register", "register", "email", email, "password", password, "repassword", repassword);
    }

    public void requestConfirmationCode(String email) {
        post("confirmationcode", "code", "email", email);
    }

    public void confirmAccount(String email, String code) {
        post("confirm", "confirm", "email", email, "code", code);
    }

    public void logout() {
        // When no session is stored the key is null, so the request goes without a session_key.
        post("logout", "logout", "session_key", SessionStore.getToken(activity));
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        // A missing status reads as false, so such a reply is treated as an error.
        boolean ok = response.optBoolean("status");
        JSONObject error = response.optJSONObject("error");
        JSONObject data = response.optJSONObject("data");
        switch (tag) {
            case "login":
            case "confirm":
                // A success also needs a "data" object, or it is handled as a failure. The email
                // and session key are read from data, and a missing one is passed on as null.
                if (ok && data != null) {
                    userEmail = data.optString("email", null);
                    login.onTokenReceived(data.optString("session_key", null));
                } else if (tag.equals("login")) {
                    login.onLoginError(error);
                } else {
                    login.onConfirmAccountError(error);
                }
                break;
            case "register":
                // Registering and requesting a code both end in onVerificationCodeSent, so the
                // screen reaches the same state after either.
                if (ok) login.onVerificationCodeSent();
                else login.onRegisterError(error);
                break;
            case "code":
                if (ok) login.onVerificationCodeSent();
                else login.onVerificationCodeError(error);
                break;
            default:
                // Only the "logout" tag reaches here from this class, and only ok is passed on;
                // any error object is dropped.
                logout.onLogoutResult(ok);
        }
    }

    @Override
    public void onVolleyError(VolleyError error, String tag) {
        switch (tag) {
            case "login":
                login.onLoginError(null);
                break;
            case "confirm":
                login.onConfirmAccountError(null);
                break;
            case "register":
                login.onRegisterError(null);
                break;
            case "code":
                login.onVerificationCodeError(null);
                break;
            default:
                logout.onLogoutResult(false);
        }
    }

    @Override
    public void onRequestFinished() {
    }
}
