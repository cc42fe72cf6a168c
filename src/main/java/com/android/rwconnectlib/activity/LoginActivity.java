/*
 * Runs a sign-in screen where a user logs in by email and password, by Google or by Facebook, and
 * can also register and confirm an account with a code. Each path shows the shared progress dialog
 * and sends a request through the AccountClient built in onCreate. The public on… methods handle
 * the outcomes: success stores the token and email in SessionStore, notifies SessionManager and
 * closes the screen, while an error is mapped by its numeric code to a field error or a Snackbar.
 * pendingEmail carries the typed address from login or register to the confirmation steps and the
 * saved session. Intent extras configure the layout and an optional skip button, whose use is
 * remembered in shared preferences for one day.
 */
package com.android.rwconnectlib.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import rwconnect.lib.core.LayoutResourceIds;
import app.login.SessionManager;
import app.login.StringResourceIds;
import rwconnect.lib.core.ViewResourceIds;
import rwconnect.lib.core.data.AppConfig;
import rwconnect.lib.core.data.SessionStore;
import rwconnect.lib.core.network.AccountClient;
import rwconnect.lib.core.network.NetworkUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own GoogleApiClient listener, so a successful connection starts GoogleTokenTask. It
 * also handles clicks for the Google button and the login and register tabs in onClick.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
         View.OnClickListener {
    /**
     * Static so signOutGoogle can reach the client without an instance. Each run of
     * setupGoogleSignIn with a client id replaces it with a new client and connects it.
     */
    private static GoogleApiClient apiClient;
    /**
     * Set to this in onCreate and used where the inner classes need the activity, for example
     * GoogleTokenTask calling GoogleAuthUtil.
     */
    private LoginActivity activity;
    /**
     * Set by setupGoogleSignIn and read again by GoogleTokenTask when it builds its request.
     */
    private String serverClientId;
    /**
     * Stays null when no client id is configured; onClick checks it before launching the sign-in
     * intent.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Read only by GoogleTokenTask, which asks for a token only while this is non-null.
     */
    private String googleAccountName;
    private ProgressDialog progressDialog;
    private boolean showRwLogin;
    private LinearLayout signInContainer;
    private CallbackManager callbackManager;
    private Context context;
    private LinearLayout socialSignInContainer;
    private LinearLayout confirmContainer;
    private SignInButton googleSignInButton;
    private LoginButton facebookLoginButton;
    private Button skipButton;
    private TextView termsText;
    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText repasswordEdit;
    private EditText confirmCodeEdit;
    private Button loginButton;
    private TextView orText;
    private TextView forgotPwdText;
    private Button registerButton;
    private Button submitCodeButton;
    private TextView loginTabText;
    private TextView registerTabText;
    private TextView loginTopText;
    /**
     * Default heading. onCreate replaces it with the login_top_label extra when that extra is
     * present, and initViews copies it into loginTopText, so it must be settled before initViews
     * runs.
     */
    private String topLabel = "Login to access your shelf";
    private AccountClient accountClient;
    /**
     * Records the provider of the last social login: startLogin is called only with "google" or
     * "facebook".
     */
    private String loginProvider;
    /**
     * True only when the skip_login_status extra is true. It decides whether the skip button shows
     * and whether pressing back counts as a skip.
     */
    private boolean skipLoginEnabled;
    private String skipLoginTextColor;
    /**
     * Size in dip; it defaults to 14 when the extra is absent.
     */
    private int skipLoginTextSize;
    /**
     * True while a saved skip is less than one day old. The skip button is then hidden and no new
     * timestamp is written.
     */
    private boolean skipLoginSaved;
    private boolean loadHomeOnLogin;
    private ConnectionResult connectionResult;

    // Email stored for confirmation code
    String pendingEmail;

    /**
     * The null and isShowing checks let this run from onBackPressed and onDestroy whether or not a
     * request is in progress.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Does nothing unless apiClient is non-null and connected.
     */
    public static void signOutGoogle() {
        if (apiClient != null && apiClient.isConnected()) {
            // Clears the account the client remembers, then cycles the connection. Each new
            // connection calls onConnected again, which starts another GoogleTokenTask.
            apiClient.clearDefaultAccountAndReconnect();
            apiClient.disconnect();
            apiClient.connect();
        }
    }

    /**
     * setupGoogleSignIn skips all Google setup when this value is null or empty.
     */
    private String getServerClientId() {
        return AppConfig.googleClientId;
    }

    // A saved skip is only honoured for one day
    private void loadSkipLoginState() {
        SharedPreferences prefs = context.getSharedPreferences("skip_login_pref", Context.MODE_PRIVATE);
        skipLoginSaved = prefs.getBoolean("skip_login", false);
        if (skipLoginSaved) {
            // When no time was saved, the default is the current time, so a flag without a
            // timestamp counts as fresh.
            long savedTime = prefs.getLong("skip_time", System.currentTimeMillis() / 1000);
            long currentTime = System.currentTimeMillis() / 1000;
            // Times are in seconds, and 86,400 is one day. Example: saved at 1,000 and checked at
            // 87,401 gives 86,401 > 86,400, so the skip is dropped and the button shows again. At
            // exactly 86,400 the skip still holds.
            if (currentTime - savedTime > 24 * 60 * 60) {
                skipLoginSaved = false;
            }
        }
    }

    /**
     * Unwraps the Google sign-in result passed on by onActivityResult. getResult throws
     * ApiException when sign-in did not succeed, and that case only shows a toast.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class); // Sign in was successful, authenticated with Google
            loginWithGoogleAccount(account);
        } catch (ApiException e) { // Sign in failed
            Toast.makeText(this, "Please try later " , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the email permission is requested. On success the token string is sent to the
     * server with provider "facebook".
     */
    private void setupFacebookLogin() {
        facebookLoginButton.setReadPermissions("email");
        callbackManager = CallbackManager.Factory.create();
        // This callback only fires because onActivityResult forwards every result to
        // callbackManager, so that forwarding must stay. On cancel or error the screen is left as
        // it is.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult facebookLoginResult) {
                AccessToken accessToken = facebookLoginResult.getAccessToken();
                startLogin("facebook", accessToken.getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    private void setupGoogleSignIn() {
        this.serverClientId = this.getServerClientId();
        // Google sign-in is wired only when a client id is configured. Otherwise
        // googleSignInClient stays null and the Google button shows the "not found" toast.
        if (serverClientId != null && !TextUtils.isEmpty(serverClientId)) {
            // Requesting an ID token for the server client id is what makes getIdToken usable in
            // loginWithGoogleAccount; requestEmail adds the address to the account.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(serverClientId).requestEmail().build();
            googleSignInClient = GoogleSignIn.getClient(this, gso);
            // A separate GoogleApiClient with this activity as its listener. Each successful
            // connect leads to onConnected and a token fetch.
            apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            apiClient.connect();
        }
    }

    /**
     * Binds every view and applies the options read from the intent. It depends on showRwLogin,
     * the skip settings and topLabel already being set by onCreate, and it must run before
     * showLoginForm and the setup methods that use these views.
     */
    private void initViews() {
        googleSignInButton = findViewById(ViewResourceIds.btn_login_gmail);
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        googleSignInButton.setOnClickListener(this);
        facebookLoginButton = findViewById(ViewResourceIds.btn_login_fb);
        emailEdit = findViewById(ViewResourceIds.et_email);
        passwordEdit = findViewById(ViewResourceIds.et_password);
        repasswordEdit = findViewById(ViewResourceIds.et_repassword);
        loginButton = findViewById(ViewResourceIds.btn_login);
        registerButton = findViewById(ViewResourceIds.btn_register);
        loginTabText = findViewById(ViewResourceIds.tv_login);
        registerTabText = findViewById(ViewResourceIds.tv_register);
        signInContainer = findViewById(ViewResourceIds.ll_signin_container);
        confirmContainer = findViewById(ViewResourceIds.ll_confirm_container);
        confirmCodeEdit = findViewById(ViewResourceIds.et_confirmation_code);
        submitCodeButton = findViewById(ViewResourceIds.btn_submit_confirm_code);
        orText = findViewById(ViewResourceIds.tv_or);
        forgotPwdText = findViewById(ViewResourceIds.tv_forgot_pwd);
        socialSignInContainer = findViewById(ViewResourceIds.ll_social_signin);
        loginTopText = findViewById(ViewResourceIds.login_top_tv);
        loginTopText.setText(this.topLabel);
        skipButton = findViewById(ViewResourceIds.btn_skip_login);
        termsText = findViewById(ViewResourceIds.tv_terms_conditions);
        setGoogleButtonText(googleSignInButton, "Log in with Google");
        // The dialog is built once here and reused for every request; callers set a message and
        // then call show.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Clicking a field clears any error mark on it. The same is done for each of the four
        // input fields.
        confirmCodeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCodeEdit.setError(null);
            }
        });
        emailEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailEdit.setError(null);
            }
        });
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEdit.setError(null);
            }
        });
        repasswordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repasswordEdit.setError(null);
            }
        });
        // Without the email form, only the social buttons remain, and they are centered.
        if (!showRwLogin) {
            signInContainer.setVisibility(View.GONE);
            orText.setVisibility(View.GONE);
            forgotPwdText.setVisibility(View.GONE);
            socialSignInContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        if (skipLoginEnabled) {
            // The color extra must be a string that Color.parseColor accepts, because parseColor
            // throws on an unrecognized value.
            skipButton.setTextColor(Color.parseColor(skipLoginTextColor));
            skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, skipLoginTextSize);
            // A skip that is still inside its one-day window hides the button.
            if (skipLoginSaved) {
                skipButton.setVisibility(View.GONE);
            } else {
                skipButton.setVisibility(View.VISIBLE);
            }
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The timestamp is written only when no live skip exists, so repeated skips do
                    // not extend the one-day window.
                    if (!skipLoginSaved) {
                        saveSkipLoginState();
                    }
                    // Reports the skip as a login-state change, then closes the screen.
                    SessionManager.getInstance().notifyLoginStateChanged(true);
                    finish();
                }
            });
        } else {
            skipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the button's label by scanning its children in order and writes to the first TextView
     * found. A button without a TextView child is left unchanged.
     */
    private void setGoogleButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    /**
     * Logs a login_skip analytics event, then stores the flag with the current time in seconds,
     * which loadSkipLoginState later checks against the one-day window. apply writes in the
     * background.
     */
    private void saveSkipLoginState() {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("login_skip", bundle);
        SharedPreferences prefs = context.getSharedPreferences("skip_login_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("skip_login", true);
        prefEditor.putLong("skip_time", (System.currentTimeMillis() / 1000));
        prefEditor.apply();
    }

    /**
     * Swaps the email form for the code form. pendingEmail must already hold an address, or
     * onConfirmCodeSubmit sends nothing.
     */
    private void showConfirmCodeForm() {
        signInContainer.setVisibility(View.GONE);
        confirmContainer.setVisibility(View.VISIBLE);
    }

    // Show login form
    private void showLoginForm() {
        emailEdit.setText("");
        passwordEdit.setText("");
        passwordEdit.setError(null);
        emailEdit.setError(null);
        repasswordEdit.setVisibility(View.GONE);
        registerButton.setVisibility(View.GONE);
        loginTabText.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        registerTabText.setVisibility(View.VISIBLE);
        // Switching to the login tab also hides the confirmation panel, which leaves any
        // confirmation step that was on screen.
        confirmContainer.setVisibility(View.GONE);
    }

    // Show register form
    private void showRegisterForm() {
        emailEdit.setText("");
        passwordEdit.setText("");
        passwordEdit.setError(null);
        emailEdit.setError(null);
        // Register mode shows the repeat-password field and the register button, and offers the
        // login tab in place of the register tab.
        repasswordEdit.setVisibility(View.VISIBLE);
        repasswordEdit.setText("");
        repasswordEdit.setError(null);
        registerButton.setVisibility(View.VISIBLE);
        loginTabText.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        registerTabText.setVisibility(View.GONE);
        confirmContainer.setVisibility(View.GONE);
    }

    /**
     * Final step shared by the Google and Facebook paths: it records the provider, shows the
     * dialog and sends the provider token to the server.
     */
    private void startLogin(String provider, String token) {
        this.loginProvider = provider;
        // The social account's own email comes with the reply, not the last typed one.
        pendingEmail = null;
        if (progressDialog != null) {
            progressDialog.setMessage("Logging in...");
            progressDialog.show();
        }
        accountClient.socialLogin(token, this.loginProvider);
    }

    private void loginWithGoogleAccount(GoogleSignInAccount acct) {
        if (acct == null) {
            Toast.makeText(this, "Please try later ", Toast.LENGTH_SHORT).show();
            return;
        }
        // The account's ID token is what gets sent as the "google" token.
        String idToken = acct.getIdToken();

        this.startLogin("google", idToken);
    }



    /**
     * Saves the session once a token arrives. A null token only closes the dialog and leaves the
     * screen open.
     */
    public void onLoginSuccess(String token) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (token != null) {
            // Example: after an email login, pendingEmail is the typed address. After a social
            // login, startLogin has cleared it, so AccountClient.userEmail is used instead.
            pendingEmail = (pendingEmail != null && !pendingEmail.isEmpty())
                    ? pendingEmail
                    : AccountClient.userEmail;
            // Clearing first removes any earlier session before the new token and email are
            // written.
            SessionStore.clear(context);
            SessionStore.saveToken(context, token);
            SessionStore.saveEmail(context, pendingEmail);
            // Reports success to SessionManager and then closes the screen.
            SessionManager.getInstance().notifyLoginResult(true);
            finish();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connection) {
        this.connectionResult = connection;
    }

    /**
     * Handles a failed account confirmation. If there is no readable error object, the code stays
     * 1202 with a generic message. Code 1507 marks the code field; every other code goes to a
     * Snackbar.
     */
    public void onConfirmAccountError(JSONObject errorObj) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        int code = 1202;
        String message = "Error in confirming account";
        if (errorObj != null) {
            try {
                code = errorObj.getInt("code");
                message = errorObj.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (code == 1507) {
            confirmCodeEdit.setError(Html.fromHtml("<font color='red'>" + message + "</font>"));
            confirmCodeEdit.requestFocus();
        } else {
            Snackbar.make(emailEdit, message, Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * Called back when a login request fails.
     */

    public void onLoginError(JSONObject errorObj) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // These defaults apply when errorObj is null or cannot be read. Code 1202 matches none of
        // the branches below, so it ends in the Snackbar.
        int code = 1202;
        String message = "Error in login";

        if (errorObj != null) {
            try {
                code = errorObj.getInt("code");
                message = errorObj.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each code is mapped to the field it concerns. 1501 and 1503 mark the email and 1504
        // marks the password. 1502 switches to the confirmation-code form and keeps pendingEmail
        // from the login attempt.
        if (code == 1501 || code == 1503) {
            emailEdit.setError(Html.fromHtml("<font color='red'>" + message + "</font>"));
            emailEdit.requestFocus();
        } else if (code == 1502) {
            Snackbar.make(emailEdit, StringResourceIds.enter_register_code_text, Snackbar.LENGTH_LONG).show();
            showConfirmCodeForm();
        } else if (code == 1504) {
            passwordEdit.setError(Html.fromHtml("<font color='red'>" + message + "</font>"));
            passwordEdit.requestFocus();
        } else {
            Snackbar.make(emailEdit, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Called back when a token has been received.
     *
     * @param token access token to store for the session
     */

    public void onTokenReceived(String token) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Passes the token to onLoginSuccess, so both entry points save the session the same way.
        if (token != null) {
            this.onLoginSuccess(token);
        }
    }


    /**
     * Called back when the registration with the provided email and password fails.
     *
     * @param errorObj JSON data with the error code and message.
     */

    public void onRegisterError(JSONObject errorObj) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The default 1501 differs from 1506, so an unreadable error goes to the Snackbar; only
        // code 1506 marks the email field.
        int code = 1501;
        String message = "Error in registering";

        if (errorObj != null) {
            try {
                code = errorObj.getInt("code");
                message = errorObj.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (code == 1506) {
            emailEdit.setError(Html.fromHtml("<font color='red'>" + message + "</font>"));
            emailEdit.requestFocus();
        } else {
            Snackbar.make(emailEdit, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server to send a confirmation code to pendingEmail; without a pending email nothing
     * happens.
     */
    public void getVerificationCode(View view) {
        if (pendingEmail != null) {
            progressDialog.setMessage("Requesting confirmation code...");
            progressDialog.show();
            accountClient.requestConfirmationCode(pendingEmail);
        }
    }


    /**
     * Called back when the confirmation code has been sent.
     */

    public void onVerificationCodeSent() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Shows the same prompt and form switch as login error 1502.
        Snackbar.make(emailEdit, StringResourceIds.enter_register_code_text, Snackbar.LENGTH_LONG).show();
        showConfirmCodeForm();
    }


    /**
     * Called back when requesting the confirmation code fails.
     *
     * @param errorObj JSON data about the error.
     */

    public void onVerificationCodeError(JSONObject errorObj) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only the message is read from the error object; if it is missing or unreadable, the
        // default text stays.
        String message = "Error in getting confirmation code";
        try {
            if (errorObj != null) {
                message = errorObj.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Snackbar.make(emailEdit, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Being offline only triggers a warning; the result is still processed.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
        }
       // Every result goes to the Facebook callback manager first, which is how the LoginButton
       // callback from setupFacebookLogin receives its outcome.
       callbackManager.onActivityResult(requestCode, resultCode, data);
        // 12345 is the request code onClick uses when it launches the Google sign-in intent.
        if (requestCode == 12345) {
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    @Override
    public void onBackPressed() {
        dismissProgressDialog();
        if (skipLoginEnabled) {
            if (!skipLoginSaved) {
                saveSkipLoginState();
            }
            SessionManager.getInstance().notifyLoginStateChanged(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // For the Facebook button this only checks the network and shows a connecting dialog. The
        // terms text only gets the network check.
        if (view == facebookLoginButton) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog.setMessage("Connecting with facebook...");
            progressDialog.show();
        } else if (view == termsText) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The Google button is matched by id; the tab texts are matched by object identity.
        int id = view.getId();
        if (id == ViewResourceIds.btn_login_gmail) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
                return;
            }
            if (googleSignInClient != null) {
                // The sign-in result comes back to onActivityResult under request code 12345.
                startActivityForResult(googleSignInClient.getSignInIntent(), 12345);
            } else
                Toast.makeText(context, "Google client id not found", Toast.LENGTH_SHORT).show();
        } else if (view == loginTabText) {
            showLoginForm();
        } else if (view == registerTabText) {
            showRegisterForm();
        }
    }

    public void onConfirmCodeSubmit(View view) {
        // Being offline only shows a Snackbar; the submission still goes ahead.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Snackbar.make(facebookLoginButton, "No Network", Snackbar.LENGTH_LONG).show();
        }
        String code = confirmCodeEdit.getText().toString().trim();
        // A blank code, after trimming, marks the field and stops.
        if (code == null || code.isEmpty()) {
            confirmCodeEdit.setError(Html.fromHtml("<font color='red'>Enter confirmation code</font>"));
            confirmCodeEdit.requestFocus();
            return;
        }
        // Nothing is sent without pendingEmail. Email login and register both set it.
        if (pendingEmail != null) {
            progressDialog.setMessage("Confirming account...");
            progressDialog.show();
            accountClient.confirmAccount(pendingEmail, code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // Starting offline reports a failed login result, but the screen is still built.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
            SessionManager.getInstance().notifyLoginResult(false);
        }

        // An already stored token ends the screen and is reported as false to SessionManager.
        // finish only schedules the close, so the rest of onCreate still runs.
        if (SessionStore.getToken(context) != null) {
            SessionManager.getInstance().notifyLoginResult(false);
            this.finish();
        }

        // The Facebook SDK is initialized before the layout inflates its LoginButton.
        FacebookSdk.sdkInitialize(context);
        setContentView(LayoutResourceIds.login);
        accountClient = new AccountClient(activity);
        loadHomeOnLogin = getIntent().getBooleanExtra("load_home", false);
        showRwLogin = getIntent().getBooleanExtra("show_rw_login", false);
        if (getIntent().getStringExtra("login_top_label") != null) {
            topLabel = getIntent().getStringExtra("login_top_label");
        } else {
            topLabel = "Login to access your shelf";
        }

        // The skip settings are read only when this extra is true. Otherwise the color, size and
        // saved-skip fields keep their defaults.
        if (getIntent().getBooleanExtra("skip_login_status", false)) {
            skipLoginEnabled = getIntent().getBooleanExtra("skip_login_status", false);
            if (skipLoginEnabled) {
                skipLoginTextColor = getIntent().getStringExtra("skip_login_text_color");
                skipLoginTextSize = getIntent().getIntExtra("skip_login_text_size", 14);
                loadSkipLoginState();
            }
        }
        initViews();
        showLoginForm();
        setupGoogleSignIn();
        setupFacebookLogin();
    }

    @Override

    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog so it does not outlive the activity's window.
        dismissProgressDialog();
    }

    /**
     * Validates the input before any network check. An invalid email marks the email field, an
     * empty trimmed password marks the password field, and only the first failed check is shown.
     */
    public void onLoginClick(View view) {
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (!AccountClient.isValidEmail(email)) {
            emailEdit.setError(Html.fromHtml("<font color='red'>Invalid email</font>"));
            emailEdit.requestFocus();
            return;
        } else if (password == null || password.isEmpty()) {
            passwordEdit.setError(Html.fromHtml("<font color='red'>Enter password</font>"));
            passwordEdit.requestFocus();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Stored so that onLoginSuccess, and the confirmation steps after a 1502 reply, can use
        // the typed address.
        pendingEmail = email;
        progressDialog.setMessage("Logging in...");
        progressDialog.show();
        accountClient.login(email, password);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar home button behaves like back, including the skip handling.
        if (i == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog when the screen pauses. The later callbacks dismiss it again only if
        // it is showing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void onRegisterClick(View view) {
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String repassword = repasswordEdit.getText().toString().trim();
        if (!AccountClient.isValidEmail(email)) {
            emailEdit.setError(Html.fromHtml("<font color='red'>Invalid email</font>"));
            emailEdit.requestFocus();
            return;
        } else if (password == null || password.isEmpty()) {
            passwordEdit.setError(Html.fromHtml("<font color='red'>Enter password</font>"));
            passwordEdit.requestFocus();
            return;
        } else if (repassword == null || repassword.isEmpty() || !repassword.equals(password)) {
            String error = "Confirm password";
            if (!repassword.equals(password)) {
                error = "Passwords must match";
            }
            repasswordEdit.setError(Html.fromHtml("<font color='red'>" + error + "</font>"));
            repasswordEdit.requestFocus();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Saved so the confirmation-code request and onLoginSuccess can use the address.
        pendingEmail = email;
        progressDialog.setMessage("Logging in...");
        progressDialog.show();
        accountClient.register(email, password, repassword);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen closes as soon as a session token is stored when it comes back to the
        // foreground.
        if (SessionStore.getToken(context) != null) {
            this.finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        new GoogleTokenTask().execute();
    }

    public void showForgotPwdDialog(View view) {
        // When offline, only a toast is shown and ForgotPasswordActivity is not opened.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }


    /**
     * Fetches a Google OAuth token for googleAccountName away from the main thread and, on
     * success, sends it through startLogin as the google token.
     */
    class GoogleTokenTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(Void[] params) {
            try {
                // Without an account name no request is made and null is returned, so
                // onPostExecute does nothing.
                if (googleAccountName != null) {
                    Bundle appActivities = new Bundle();
                    String scopes = "oauth2:server:client_id:" + serverClientId + ":api_scope: https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
                    // GoogleAuthUtil.getToken blocks on the network, which is why it runs in
                    // doInBackground.
                    String googleTokenId = GoogleAuthUtil.getToken(activity, googleAccountName, "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile");
                    return googleTokenId;
                }
            } catch (UserRecoverableAuthException userAuthEx) {
                // Start the user recoverable action using the intent carried by the exception
                activity.startActivityForResult(
                        userAuthEx.getIntent(),
                        5);

            } catch (Exception backgroundException) { // Some other type of exception
                // Any other failure is printed and the task returns null, so no login starts.
                backgroundException.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // startLogin runs on the main thread here, so it can show the progress dialog.
            if (result != null) {
                LoginActivity.this.startLogin("google", result);
            }
        }

    }
}
