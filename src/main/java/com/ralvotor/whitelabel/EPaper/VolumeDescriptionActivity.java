/*
 * Shows one catalogue volume, passed in the launching intent, with its cover, text details and
 * themed Read and Share buttons. Whether Read opens the full volume or a preview depends on the
 * price and, for a logged-in user, a per-volume shelf lookup on the server. A Read tap syncs the
 * viewer's session token and then opens the login screen, checks for a custom profile, or opens
 * the viewer. Login results arrive through the SessionCallback methods, which store the profile
 * and re-run these checks. A banner ad is rebuilt on every resume and is paused and destroyed with
 * the activity.
 */
package com.ralvotor.whitelabel.EPaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.android.util.ads.BannerAdLoader;
import app.common.android.util.log.Logger;
import app.common.android.util.network.NetworkManager;
import app.login.SessionManager;
import rwconnect.lib.core.data.SessionStore;

import com.android.viewerlib.ViewerManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem;
import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.entity.SkipLoginConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareContentHelper;
import com.rnv.tgnews.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the SessionCallback passed to openLogin, so login outcomes come back to
 * onLoginStateChanged and onLoginResult.
 */
public class VolumeDescriptionActivity extends CommonActivity implements SessionManager.SessionCallback {

    private String intentTitle;
    private TextView titleView;
    private ImageView coverImage;
    private TextView descriptionView;
    private TextView pubDateView;
    private TextView categoryView;
    private TextView languageView;
    private FancyButton readButton;
    private FancyButton shareButton;
    /**
     * Deserialised from the "productObj" extra in onCreate; nearly every method reads it, so it
     * must be set before initViews and bindVolumeDetails run.
     */
    private GiftItem volume;
    private VolumeDescriptionActivity activity;
    private String category;
    private String language;
    /**
     * Parsed from the volume's price string; any value above zero marks a paid volume, which
     * drives both the Preview label and the clip setting in openViewer.
     */
    private float price;
    /**
     * Passed to openVolume; it stays false until updateReadButton decides, and in its network
     * branch that only happens when a successful response arrives.
     */
    private boolean isPreview;
    private String title;
    private String loginLabel ;
    /**
     * These defaults apply until a Read tap reloads them from the read-after-login config, and
     * they are only overwritten when that config exists.
     */
    boolean readAfterLoginEnabled = false;
    boolean showSignupLink = true;
    // Banner ad
    private AdView adView;
    /**
     * Loaded from preferences by loadSkipLoginState and forced back to false once the stored skip
     * is more than a day old.
     */
    private boolean skipLogin;
    private SkipLoginConfig skipLoginConfig;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.print("VolumeDescActivity : onCreate : start");
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;

        // The theme must be set before setContentView so the inflated views pick it up; only an
        // exact white toolbar colour, in any letter case, gives the light theme.
        String toolbarColor = AppConfiguration.getInstance(VolumeDescriptionActivity.this).design.toolbarConfig.toolbarColor;

        if (toolbarColor.equalsIgnoreCase("#FFFFFF")) {
            this.setTheme(R.style.AppThemeLight);
        } else {
            this.setTheme(R.style.AppThemeDark);
        }
        setContentView(R.layout.volume_description);
        Bundle bundle = this.getIntent().getExtras();
        volume = (GiftItem) bundle.getSerializable("productObj");
        category = bundle.getString("category");
        language = bundle.getString("language");
        bundle.getString("type");
        this.intentTitle = bundle.getString("title");

        //Track analytics
        try {
            String trackStr = "VolumeDescription : " + volume.getPublicationName() + " : " + volume.getTitle();
            AnalyticsTracker.getInstance(this).logScreen(trackStr, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: the views must be found before details are bound into them, and binding
        // sets price, which updateReadButton (called at its end) depends on.
        initViews();
        bindVolumeDetails();

        loadSkipLoginState();
    }

    private void initViews() {
        // loginLabel stays null when no read-after-login config exists; it is passed unchanged to
        // openLogin.
        ReadAfterLoginConfig readAfterLoginConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig;
        if (readAfterLoginConfig != null) loginLabel = readAfterLoginConfig.getLoginLabel();
        titleView = findViewById(R.id.tv_productTitle);
        descriptionView = findViewById(R.id.tv_productDesc);
        categoryView = findViewById(R.id.tv_productCategory);
        pubDateView = findViewById(R.id.tv_productPubDate);
        languageView = findViewById(R.id.tv_productLanguage);
        coverImage = findViewById(R.id.iv_productImage);
        shareButton = findViewById(R.id.btn_share);
        readButton = findViewById(R.id.iv_read);

        // Parses configured colours at runtime, so a malformed colour string makes
        // Color.parseColor throw while the views are being set up.
        readButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        readButton.setRadius(4);
        readButton.setBorderColor(getResources().getColor(R.color.black));
        readButton.setBorderWidth(1);
        readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));

        shareButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        shareButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        shareButton.setRadius(4);
        shareButton.setBorderWidth(1);
        shareButton.setBorderColor(getResources().getColor(R.color.black));

        readButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        shareButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
    }

    @SuppressLint("NewApi")
    private void bindVolumeDetails() {
        // Cover size comes from Helper so every description screen shows covers alike;
        // requestLayout applies the changed layout params.
        coverImage.getLayoutParams().height = Helper.getCoverImageHeight(this);
        coverImage.getLayoutParams().width = Helper.getCoverImageWidth(this);
        coverImage.requestLayout();

        title = volume.getTitle();
        String publishedDate = volume.getPublishedDate();
        // The price must be a numeric string; for example "0" gives a free volume and "49.0" a
        // paid one.
        price = Float.parseFloat(volume.getPrice());

        titleView.setText(title);
        languageView.setText("Language: " + language);

        String desc = volume.getDescription();
        // A null or empty description leaves the text from the layout in place.
        if ((desc != null) && (!desc.isEmpty())) {
            descriptionView.setText(desc);
        }

        categoryView.setText("Category: " + category);
        pubDateView.setText("Published: " + Helper.formatDate(publishedDate));

        String coverImageUrl = volume.getCoverImageUrl();

        // A URL longer than four characters that is not the literal text "null" loads with the
        // default placeholder as its error image; otherwise it loads through Uri.parse and falls
        // back to the no-image drawable, so "null" shows that drawable.
        if (!coverImageUrl.equalsIgnoreCase("null") && coverImageUrl.length() > 4) {
            Picasso.with(this)
                    .load(coverImageUrl).error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(coverImage);
        } else {
            Picasso.with(this)
                    .load(Uri.parse(coverImageUrl)).error(R.drawable.noimageavailable)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(coverImage);
        }

        updateReadButton();
    }

    /**
     * Handles only the share and read buttons by identity; clicks from any other view do nothing.
     */
    public void onClick(View v) {

        if (v == shareButton) {

            Helper.share(ShareContentHelper.getShareSubject(intentTitle, volume, activity), ShareContentHelper.getShareText(intentTitle, volume, activity), activity);

            try {
                String trackStr = "share-volume : " + volume.getVolumeId();
                AnalyticsTracker.getInstance(this).logShare(trackStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == readButton) {
            // Keeps the viewer library's session in step with the stored token before any path can
            // open the viewer.
            if (SessionStore.getToken(this) != null) {
                ViewerManager.getInstance().setSession(this, SessionStore.getToken(this));
            } else {
                ViewerManager.getInstance().clearSession(this);
            }
            // Decision example: with no session and the feature on, login opens unless a skip is
            // still valid; with a session, the feature on and no saved custom-profile flag,
            // registration is checked; every other case, including the feature being off, opens
            // the viewer.
            String sessionKey = SessionManager.getInstance().getSessionKey(activity);
            ReadAfterLoginConfig readAfterLoginConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.readAfterLoginConfig;
            if (readAfterLoginConfig != null) {
                readAfterLoginEnabled = readAfterLoginConfig.isStatus();
                showSignupLink = readAfterLoginConfig.isShowRalvoTorSignupStatus();
                skipLoginConfig = readAfterLoginConfig.skipLoginConfig ;
            }
            if (sessionKey == null && readAfterLoginEnabled) {//show login screen
                if (skipLogin) {
                    openViewer();
                } else {
                    AnalyticsTracker.getInstance(activity).logEvent("login_opened");
                    // Without a skip-login config, the skip option is disabled and no colour or
                    // size is passed.
                    if(skipLoginConfig != null)
                        SessionManager.getInstance().openLogin(this, activity, showSignupLink,loginLabel,skipLoginConfig.isStatus(),skipLoginConfig.getTextColor(),skipLoginConfig.getTextSize());
                    else
                        SessionManager.getInstance().openLogin(this, activity, showSignupLink,loginLabel,false,"",0);
                }
            } else if (sessionKey != null && readAfterLoginEnabled && !Helper.getBooleanPref(activity, "USER_DATA", "USER_CUSTOM_PROFILE", Boolean.FALSE)) {//show custom form
                checkRegistration(sessionKey);
            } else {
                openViewer();
            }

        }

    }

    /**
     * Reached from taps and from login and registration callbacks, so it re-syncs the token
     * itself. Paid volumes take the clip setting from platform config, free volumes always allow
     * clipping, and isPreview decides full or preview opening.
     */
    private void openViewer() {
        if (SessionStore.getToken(this) != null) {
            ViewerManager.getInstance().setSession(this, SessionStore.getToken(this));
        } else {
            ViewerManager.getInstance().clearSession(this);
        }
        if(price>0) {
            ViewerManager.getInstance().setClipEnabled(AppConfiguration.getInstance(this).platFormConfig.isShouldEnableClipInViewer());
        }else{
            ViewerManager.getInstance().setClipEnabled(true);
        }
        ViewerManager.getInstance().setHdEnabled(AppConfiguration.getInstance(this).platFormConfig.isHdEpaper);
        ViewerManager.getInstance().openVolume(this, "pdf", volume.getVolumeId(), isPreview);

    }

    // Checks whether the user has subscribed to this volume and shows Read or Preview accordingly
    private void updateReadButton() {
        String sessionKey = SessionManager.getInstance().getSessionKey(activity);
        // The server is asked only when a session exists and the volume is paid, using a URL built
        // from the session key and the volume id. A false status, a network error or a thrown
        // exception leaves the label and isPreview unchanged.
        if (Helper.isNotNullOrEmpty(sessionKey) && this.price > 0) {
            String api = AppConfiguration.userShelfApi + "session_key/" + sessionKey + "/vol_id/" + volume.getVolumeId();
            NetworkManager.getInstance(activity).getJson(api, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        Logger.debug("LOG_TAG", "" + response);
                        boolean status = response.optBoolean("status");
                        if (status) {
                            JSONObject resultObject = response.optJSONObject("data");
                            boolean result = resultObject.optBoolean("result");

                            // In this branch price is always above zero, so only the server's
                            // result decides: false gives Preview and true gives Read.
                            if (price > 0 && !result) { //paid volume the user has not subscribed to
                                readButton.setText("Preview");
                                isPreview = true;
                            } else {//free entry or subscribe user
                                readButton.setText("Read");
                                isPreview = false;
                            }
                        }
                    } catch (Exception ex) {
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

            }, true);
        } else if (price > 0)  {
            readButton.setText("Preview");
            isPreview = true;
        } else {
            readButton.setText("Read");
            isPreview = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner's resources when the activity goes away, matching pause and resume
        // below.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is rebuilt on every resume; failures are caught so the rest of onResume still
        // runs.
        try {
            //Load Banner Ad
            loadBannerAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (adView != null) {
            Logger.debug("VolumeDescriptionActivity", "adCode: " + adView.getAdUnitId());
            adView.resume();
        }

    }

    private void loadBannerAd() {
        LinearLayout adLayoutBanner = findViewById(R.id.linearLayout);
        if (adView != null) adView.destroy(); // the older banner is released before it is replaced
        adLayoutBanner.removeAllViews(); // if any older view then remove
        // BannerAdLoader fills the emptied layout and returns the AdView that the lifecycle
        // methods pause, resume and destroy.
        adView = new BannerAdLoader(adLayoutBanner, activity, Boolean.TRUE, "Banner - bottom").load();
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        // The skip state is refreshed and the viewer opened whatever the value of isLoggedIn.
        loadSkipLoginState();
        openViewer();
    }

    @Override
    public void onLoginResult(Boolean success) {
        if (success) {
            AnalyticsTracker.getInstance(activity).logEvent("login_success");
        }
        // The toast shows on success and failure alike, and the profile request is sent in both
        // cases.
        String msg = success ? "You are now logged in" : "Please try later";
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

        String userApi = AppConfiguration.getInstance().userProfileApi + SessionManager.getInstance().getSessionKey(activity);
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Saves the profile into USER_DATA preferences, then refreshes the Read label
                    // now that a session exists, caches active subscriptions, and runs the
                    // registration check when the feature was enabled by an earlier Read tap. Any
                    // exception skips the remaining steps.
                    JSONObject responseObj = response.optJSONObject("data");
                    String username = responseObj.optString("display_name");
                    String imageUrl = responseObj.optString("image");
                    String email = responseObj.optString("email");
                    Helper.saveStringPref(activity, "USER_DATA", "USER_DISPLAY_NAME", username);
                    Helper.saveStringPref(activity, "USER_DATA", "USER_DISPLAY_PIC", imageUrl);
                    Helper.saveStringPref(activity, "USER_DATA", "USER_DISPLAY_EMAIL", email);
                    updateReadButton();
                    fetchActiveSubscriptions();
                    if (readAfterLoginEnabled) {
                        checkRegistration(SessionManager.getInstance().getSessionKey(activity));
                    }
                } catch (Exception ex) {

                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        NetworkManager.getInstance(activity).getJson(userApi, responseListener, errorListener, true);
    }

    @Override
    public void onSessionDestroyed(Boolean destroyed) {

    }


    /**
     * Reads the nick from the read-after-login config without a null check; callers only get here
     * when readAfterLoginEnabled is true, and that flag is set only from a non-null config.
     */
    private void checkRegistration(String sessionKey) {
        String api = AppConfiguration.BUILD_BASED_BASE_API + "v1/customuserprofile/checkregistration/session_key/";
        api = api + sessionKey + "/nick/" + AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.getNick();

        NetworkManager.getInstance(activity).getJson(api, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.debug("VolumeDescActivity", "response: " + response);
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONObject resultObject = response.optJSONObject("data");
                    if (resultObject != null) {
                        boolean registered = resultObject.optBoolean("registered");
                        // The saved flag lets later Read taps skip this check once the user is
                        // registered, because onClick only calls it while the flag is false.
                        Helper.saveBooleanPref(activity, "USER_DATA", "USER_CUSTOM_PROFILE", registered);
                        if (registered) {
                            openViewer();
                        } else {
                            // An unregistered user is sent to the custom profile form with request
                            // code 1234 instead of to the viewer.
                            startActivityForResult(new Intent(activity, CustomFormActivity.class), 1234);
                        }
                    }
                } else {
                    // A failed status only logs the server's message; the user stays on this
                    // screen.
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        error.optInt("code");
                        String message = error.optString("message");
                        Logger.debug("VolumeDescActivity", message);
                    }

                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the Read tap has no visible effect.
                Logger.debug("VolumeDescActivity", error.getLocalizedMessage());
            }

        }, false);
    }

    /**
     * Refreshes the cached subscription list. A successful non-empty array replaces the list and
     * stamps the fetch time in epoch seconds. An empty or missing array changes nothing. A failure
     * with an error object clears the list but leaves the timestamp unchanged.
     */
    private void fetchActiveSubscriptions() {
        NetworkManager.getInstance(activity).getJson(AppConfiguration.ACTIVE_SUBSCRIPTIONS_URL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        boolean status = response.optBoolean("status");
                        if (status) {
                            JSONArray subscriptionArray = response.optJSONArray("data");
                            if (subscriptionArray != null && subscriptionArray.length() > 0) {
                                ArrayList<ActiveSubscriptions> activeSubscriptions = new ArrayList<ActiveSubscriptions>();
                                for (int i = 0; i < subscriptionArray.length(); i++) {
                                    // optJSONObject returns null for a non-object entry, and that
                                    // null goes to the ActiveSubscriptions constructor as is.
                                    JSONObject jsonObject = subscriptionArray.optJSONObject(i);
                                    ActiveSubscriptions subscription = new ActiveSubscriptions(jsonObject);
                                    activeSubscriptions.add(subscription);
                                }
                                Helper.saveListPref(activity, "active-subscriptions-pref", "active_subscriptions", activeSubscriptions);
                                Helper.saveLongPref(activity, "active-subscriptions-pref", "subs_fetched", System.currentTimeMillis() / 1000L);
                            }
                        } else {
                            JSONObject error = response.optJSONObject("error");
                            if (error != null) {
                                error.optInt("code");
                                String message = error.optString("message");
                                Logger.debug("VolumeDescActivity", message);

                                ArrayList<ActiveSubscriptions> activeSubscriptions = new ArrayList<ActiveSubscriptions>();
                                Helper.saveListPref(activity, "active-subscriptions-pref", "active_subscriptions", activeSubscriptions);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug("VolumeDescActivity", error.getLocalizedMessage());
                    }
                }, false);
    }

    /**
     * Example: a skip saved at time 1000 is still honoured at 87400 (86400 seconds later) but
     * expires at 87401, because only a gap strictly greater than 86400 seconds resets it.
     */
    private void loadSkipLoginState() {
        skipLogin = Helper.getBooleanPref(activity, "skip_login_pref", "skip_login", Boolean.FALSE);
        if (skipLogin) {
            // a skipped login is only honoured for one day
            if ((System.currentTimeMillis() / 1000L) - Helper.getLongPref(activity, "skip_login_pref", "skip_time") > (3600 * 24)) {
                skipLogin = false;
            }
        }
    }
}
