/*
 * Shows one title's latest issue: cover, description, price options, previous issues and recent
 * clips. It then routes the reader to the viewer, the login screen, a custom profile form or
 * checkout. onCreate wires the views and reads either a passed volume object or a title id; a
 * title id triggers a fetch whose first volume gets bound. setupContent then starts one background
 * task for previous issues and one for clips. Purchase state is checked against the user's shelf
 * on resume and after login, and pendingLoginRefresh and digicasePending carry a purchase across
 * the login screen. Ads load as a chain (top, recent issues, recent clips) plus a separate bottom
 * banner.
 */
package com.ralvotor.whitelabel.EPaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.android.util.ads.AdListenerCallback;
import app.common.android.util.ads.BannerAdLoader;
import app.common.android.util.ads.ProgrammaticAdLoader;
import app.common.android.util.log.Logger;
import app.common.android.util.network.NetworkManager;
import app.login.SessionManager;
import rwconnect.lib.core.data.SessionStore;
import app.ui.icon.fonts.FontIconDrawable;
import app.ui.icon.fonts.FontIcons;

import com.android.viewerlib.ViewerManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase;
import com.ralvotor.whitelabel.EPaper.coreClasses.ExpandableGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem;
import com.ralvotor.whitelabel.EPaper.coreClasses.PrevIssueLoader;
import com.ralvotor.whitelabel.EPaper.digicase.DigicaseAdapter;
import com.ralvotor.whitelabel.EPaper.listing.adapters.ClipAdapter;
import com.ralvotor.whitelabel.EPaper.listing.adapters.VolumeAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.awsPush.subscription.PushSubscriptionManager;
import com.ralvotor.whitelabel.awsPush.subscription.PushTopic;
import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.entity.SkipLoginConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.mvp.LoginContract.LoginCallback;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareContentHelper;
import com.rnv.tgnews.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title and Latest Issue Screen
 */
public class TitleDescriptionActivity extends CommonActivity implements SessionManager.SessionCallback, LoginCallback {
    /**
     * Written from the instance in initViews as one third of the screen width after a 110-pixel
     * margin; for a 1080-pixel screen that is (1080 - 110) / 3 = 323.
     */
    private static int defaultItemWidth;
    /**
     * Starts empty; setupContent hides the date/description view when this is null or empty, so it
     * is shown only after bindVolume fills it.
     */
    String description = "";
    String volumeImageUrl;
    /**
     * Built in setupContent from titleId; both request page 1 with 20 records.
     */
    private String allIssueUrl, clipsUrl;
    /**
     * Taken from the bound volume and opened by the buy button's dialog, either in a fixed browser
     * component or through a generic view intent.
     */
    private String shopUrl;
    private int columnCount;
    private DisplayMetrics displayMetrics;
    AppConfiguration appConfiguration;
    ProgressDialog loadingDialog;
    private TitleDescriptionActivity activity;
    /**
     * Kept as fields so onPause, onResume and onDestroy can pass lifecycle calls to each ad; each
     * stays null until its loader creates it.
     */
    private AdView topAdView, bannerAdView, recentIssuesAdView, recentClipsAdView;
    private Context context;
    private PlatformConfig platformConfig;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    /**
     * Copied lazily from programmaticAdsConfig on the first load attempt of each slot and reused
     * on later attempts.
     */
    private ProgrammaticAdsConfig.AdConfig topAdConfig, recentIssueAdConfig, recentClipsAdConfig;
    private int itemWidth;
    public int screenWidth;
    private String tag = "com.ralvotor.whitelabel.paper.TitleDescriptionActivity";
    ExpandableGridView prevIssueGridView, recentClipGridView;
    /**
     * These start as empty strings so string calls such as titleType.equalsIgnoreCase in
     * showSubscribeBlock work before a volume is bound. priceJson holds a JSON object whose keys
     * getPrice looks up.
     */
    private String titleId = "", titleType = "", category = "", language = "", titleName = "", priceJson, priceType;
    private String volumeId;
    private TextView publisherView, latestTitleDateView, activeSubscriptionView, subscriptionPeriodView, subscribeTextView;
    /**
     * Mirrors whether a topic ARN is stored for titleId in subscriptionPrefs; isSubscribedLocally,
     * checkTopicSubscription and the unsubscribe callback write it.
     */
    private Boolean isSubscribed = Boolean.FALSE;
    /**
     * volumePrice above zero marks a paid issue. It decides preview versus read, hides the clips
     * section and makes refreshPurchaseState ask the shelf API. The period prices are filled only
     * by showPricingButtons.
     */
    private double singleIssuePrice, oneMonthPrice, threeMonthPrice, sixMonthPrice, yearPrice, volumePrice;
    private ImageView latestVolumeImage;
    public PrevIssueLoader prevIssueLoader;
    private LinearLayout parentLayout, subscriptionButtonsLayout, infoLayout, addToCartLayout, buttonsLayout,
            subscribeLayout, publicationLayout;
    private Button singleIssueButton, oneMonthButton, threeMonthButton, sixMonthButton, yearButton, addToCartButton;
    private RelativeLayout prevIssueLayout, clipsLayout;
    /**
     * Reassigned for each load, so it holds only the most recently started task.
     */
    private LoadDataTask loadTask;
    /**
     * Copied from the bound volume; it gates the period-price parsing in showPricingButtons and is
     * one of the conditions for the subscribe block.
     */
    private boolean hasPricing;
    /**
     * Set in onResume; subscribeTitle appends the title id to it to form the request URL.
     */
    private String subscribeApi;
    /**
     * Code sent as subscription_id by addToCart. The onClick handler maps single issue to 1, one
     * month to 5, three months to 2, six months to 3 and twelve months to 4; 1 matches the
     * single-issue button styled as selected in initViews.
     */
    private int subscriptionId = 1;
    private ProgressDialog progressDialog;
    /**
     * prevIssues comes from PrevIssueLoader, and otherVolumes is the list the previous-issue grid
     * shows. otherVolumes is filled either by loadVolumes or from prevIssues without the current
     * volume.
     */
    public ArrayList<GiftItem> prevIssues;
    public ArrayList<GiftItem> otherVolumes;
    private ArrayList<GiftItem> volumeList;
    /**
     * First six entries of clips, rebuilt by showRecentClips; clips itself is cleared and refilled
     * by each clips response.
     */
    public ArrayList<Clip> recentClips;
    public ArrayList<Clip> clips = new ArrayList<>();
    private ArrayList<Digicase> digicases = new ArrayList<>();
    private FancyButton subscribeButton;
    private FancyButton buyButton;
    private FancyButton loadMoreButton;
    private FancyButton loadMoreClipsButton;
    FancyButton pdfButton;
    /**
     * Set true once the shelf reports the volume as owned; setupDigicases then hides the list and
     * digicase clicks pass it on as an extra.
     */
    private boolean isPurchased = false;
    /**
     * Copied from the bound volume; when true the pricing buttons are never shown, even for an
     * unpurchased paid volume.
     */
    private boolean skipPricing = false;
    private RecyclerView digicaseRecyclerView;
    private DigicaseAdapter digicaseAdapter;
    private ProgressBar purchasedProgressBar;

    /**
     * Passed to the viewer as the preview flag. It is true for an unpurchased paid volume and also
     * stops openViewer from subscribing the title to push.
     */
    private boolean isPreview = false;

    /**
     * Filled from readAfterLoginConfig in initViews. Without that config loginRequired stays
     * false, showSignupOption true and skipLoginConfig null, so openLogin gets the fallback
     * arguments.
     */
    private boolean loginRequired = false;
    private boolean showSignupOption = true;
    private String loginLabel;
    private SkipLoginConfig skipLoginConfig;
    /**
     * True only while the stored skip-login time is under 24 hours old; see checkSkipLogin.
     */
    private boolean isSkipLoginActive;
    /**
     * Preferences named after PushSubscriptionManager. They map a title id to its topic ARN and a
     * topic ARN to the second value handed to PushTopic.
     */
    private SharedPreferences subscriptionPrefs;

    /**
     * Initialize views
     */
    private void initViews() {
        // The toolbar must be installed as the action bar before getSupportActionBar is called, or
        // that call has no bar to return.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be set before the styling calls below, because styleFancyButton,
        // styleSelectedButton and styleOutlineButton all read the toolbar colours from it.
        appConfiguration = AppConfiguration.getInstance(this);
        this.activity = TitleDescriptionActivity.this;
        this.context = TitleDescriptionActivity.this;
        // loginLabel stays null when readAfterLoginConfig is absent, and that null is what
        // openLogin receives.
        if (appConfiguration.platFormConfig.featuresConfig.readAfterLoginConfig != null)
            loginLabel = appConfiguration.platFormConfig.featuresConfig.readAfterLoginConfig.getLoginLabel();

        this.prevIssueGridView = findViewById(R.id.prevIssueGridView);
        prevIssueGridView.setVerticalScrollBarEnabled(false);
        this.prevIssueGridView.setExpanded(true);

        this.recentClipGridView = findViewById(R.id.recentClipGridView);
        recentClipGridView.setVerticalScrollBarEnabled(false);
        this.recentClipGridView.setExpanded(true);

        // Views are looked up once here and cached in fields, because bindVolume,
        // refreshPurchaseState and the network callbacks all write to them later.
        this.publisherView = findViewById(R.id.tv_publisher);
        this.loadMoreButton = findViewById(R.id.btn_loadmore);

        styleFancyButton(loadMoreButton);
        this.loadMoreClipsButton = findViewById(R.id.btn_loadmoreclips);
        styleFancyButton(loadMoreClipsButton);


        this.prevIssueLayout = findViewById(R.id.ll_prev_issue);
        this.parentLayout = findViewById(R.id.parentLL);
        this.clipsLayout = findViewById(R.id.ll_clips);
        activeSubscriptionView = findViewById(R.id.activeSubscriptionTV);
        subscriptionPeriodView = findViewById(R.id.subscriptionPeriodTV);
        this.pdfButton = this.findViewById(R.id.btn_pdf);
        this.buyButton = this.findViewById(R.id.buyBT);
        pdfButton.setBackgroundColor(Color.parseColor(appConfiguration.design.toolbarConfig.toolbarColor));
        pdfButton.setRadius(4);
        pdfButton.setTextColor(Color.parseColor(appConfiguration.design.toolbarConfig.iconsColor));

        digicaseRecyclerView = findViewById(R.id.digicaseRecyclerView);

        styleFancyButton(buyButton);
        pdfButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));

        this.subscribeButton = this.findViewById(R.id.btn_subscribe);
        styleFancyButton(subscribeButton);
        this.latestVolumeImage = findViewById(R.id.iv_latest_vol_image);
        subscribeLayout = this.findViewById(R.id.ll_subscribe);
        buttonsLayout = findViewById(R.id.buttonsLL);
        subscribeTextView = findViewById(R.id.tv_subscribe_text);
        this.latestTitleDateView = findViewById(R.id.tv_latest_title_date);
        purchasedProgressBar = findViewById(R.id.purchasedPB);
        // Used by addToCart and onLoginResult. It is separate from progressDialog, which covers
        // the initial load and subscribe/unsubscribe.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Please wait ...");
        infoLayout = findViewById(R.id.infoLL);

        // Starts hidden, and every branch of refreshPurchaseState sets it hidden again; a click
        // asks for confirmation before sending the user to shopUrl.
        buyButton.setVisibility(View.GONE);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_Base))
                        .setTitle(AppConfiguration.getInstance(context).appName)
                        .setMessage("Please Open the website to purchase complete issue")
                        .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // First tries an explicit launcher component for one specific
                                    // browser with shopUrl as data. If that activity is not
                                    // installed, ActivityNotFoundException falls through to a
                                    // plain ACTION_VIEW so the system picks any handler for the
                                    // URL.
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setData(Uri.parse(shopUrl));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shopUrl));
                                    startActivity(intent);
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });

        // Both sections stay hidden until data arrives: showPrevIssues reveals previous issues
        // only when otherVolumes is non-empty, and showRecentClips decides the clips section by
        // price.
        this.prevIssueLayout.setVisibility(View.GONE);
        this.clipsLayout.setVisibility(View.GONE);
        // Cancelable, so the back key dismisses it if a load never finishes; loadIntentData and
        // bindVolume show it and setupContent dismisses it.
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.displayMetrics = Helper.getDisplayMetrics(this);
        int widthPixels = displayMetrics.widthPixels;

        // Three items per row share the width left after a 110-pixel margin; the result is also
        // written to the static defaultItemWidth.
        int margin = 110;
        itemWidth = (widthPixels - margin) / 3;
        this.defaultItemWidth = itemWidth;

        // Initial guess from pixel width; onProgressUpdate and loadVolumes later overwrite it with
        // Helper.getColumnCount.
        this.columnCount = Helper.getColumnCountForWidth(widthPixels);

        pdfButton.setRadius(4);
        pdfButton.setBorderWidth(1);
        pdfButton.setBorderColor(getResources().getColor(R.color.black));
        loadMoreClipsButton.setRadius(4);
        loadMoreClipsButton.setBorderWidth(1);
        loadMoreClipsButton.setBorderColor(getResources().getColor(R.color.black));
        loadMoreButton.setRadius(4);
        loadMoreButton.setBorderWidth(1);
        loadMoreButton.setBorderColor(getResources().getColor(R.color.black));
        subscribeButton.setRadius(4);
        subscribeButton.setBorderWidth(1);
        subscribeButton.setBorderColor(getResources().getColor(R.color.black));
        pdfButton.setTextColor(Color.parseColor(appConfiguration.design.toolbarConfig.iconsColor));
        loadMoreClipsButton.setTextColor(Color.parseColor(appConfiguration.design.toolbarConfig.iconsColor));
        loadMoreButton.setTextColor(Color.parseColor(appConfiguration.design.toolbarConfig.iconsColor));
        subscribeButton.setTextColor(Color.parseColor(appConfiguration.design.toolbarConfig.iconsColor));

        subscriptionButtonsLayout = this.findViewById(R.id.ll_subbtns);
        publicationLayout = this.findViewById(R.id.publicationParentLL);
        addToCartLayout = this.findViewById(R.id.ll_addtocart);
        singleIssueButton = this.findViewById(R.id.single_issue);
        oneMonthButton = this.findViewById(R.id.onemonth_sub);
        threeMonthButton = this.findViewById(R.id.threemonth_sub);
        sixMonthButton = this.findViewById(R.id.sixmonth_sub);
        yearButton = this.findViewById(R.id.year_sub);
        addToCartButton = this.findViewById(R.id.addtocart);
        // The single-issue option starts selected to match the default subscriptionId of 1;
        // onClick restyles all five when another period is picked.
        styleSelectedButton(singleIssueButton);
        styleOutlineButton(oneMonthButton);
        styleOutlineButton(threeMonthButton);
        styleOutlineButton(sixMonthButton);
        styleOutlineButton(yearButton);
        styleOutlineButton(addToCartButton);
        if (Helper.isNotNullOrEmpty(volumeImageUrl)) {
            Picasso.with(context).load(volumeImageUrl).into(latestVolumeImage);
        }
        // The session manager is initialised here, before getSessionKey and openLogin are used by
        // the read, buy and cover handlers.
        SessionManager.getInstance().init(context, AppConfiguration.getInstance().platFormConfig.getGoogleClientId());

        // loginRequired can become true only inside this branch, so wherever loginRequired is
        // true, readAfterLoginConfig is known to be non-null; checkRegistration depends on this.
        ReadAfterLoginConfig readAfterLoginConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.readAfterLoginConfig;
        if (readAfterLoginConfig != null) {
            loginRequired = readAfterLoginConfig.isStatus();
            showSignupOption = readAfterLoginConfig.isShowRalvoTorSignupStatus();
            skipLoginConfig = readAfterLoginConfig.skipLoginConfig;
        }
    }

    /**
     * Status will be true if a topic is stored for this title
     */
    private boolean isSubscribedLocally() {
        // Reads the ARN stored under titleId and updates isSubscribed as a side effect. When the
        // preferences are missing it returns false and leaves isSubscribed unchanged.
        if (subscriptionPrefs != null) {
            String arn = subscriptionPrefs.getString(titleId, "");
            isSubscribed = arn != null && !TextUtils.isEmpty(arn);
            return isSubscribed;
        }
        return false;
    }

    /**
     * Load banner Ad
     */
    private void loadBannerAd() {
        // Gated by the global epaper ad switch; when off, only an analytics failure with reason
        // epaper_config_disable is logged. The banner is independent of the top, issues and clips
        // chain.
        if (context != null && AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.status) {
            Logger.print(tag + " : load_ads()");
            RelativeLayout adContainer = findViewById(R.id.r_ad);
            LinearLayout adContent = adContainer.findViewById(R.id.linearLayout);
            // Any earlier ad in the container is removed so a repeated call does not stack
            // banners.
            adContent.removeAllViews();
            bannerAdView = new BannerAdLoader(adContent, (Activity) context, Boolean.TRUE, "Banner - bottom").load();
        } else {
            AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner - bottom", "epaper_config_disable");
        }
    }

    /**
     * Load ad above recent clips
     */
    final void loadRecentClipsAd() {
        // Last link in the ad chain. A failure here, or a missing or empty config, ends the chain
        // without trying another slot.
        try {
            if (recentClipsAdConfig == null && programmaticAdsConfig != null) {
                recentClipsAdConfig = programmaticAdsConfig.recentClipsAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "config_in_catch_block");
        }
        if (context != null && AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.status) {
            RelativeLayout adContainer = findViewById(R.id.r_ad_recent_clips);
            // The container is hidden first and made visible only after the ad unit id check
            // passes, so an empty id leaves no blank space.
            adContainer.setVisibility(View.GONE);
            LinearLayout adContent = adContainer.findViewById(R.id.linearLayoutRecentClips);
            if (recentClipsAdConfig != null) {
                if (TextUtils.isEmpty(recentClipsAdConfig.getAdUnitID())) {
                    AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "ad_unit_id_empty");
                    return;
                }
                adContainer.setVisibility(View.VISIBLE);
                adContent.removeAllViews();
                Activity activity = (Activity) context;
                recentClipsAdView = new AdView(activity);
                // Width and height come from the config as strings and are parsed to ints, e.g.
                // "320" and "50" give a 320x50 ad size.
                AdSize adSize = new AdSize(Integer.parseInt(recentClipsAdConfig.getWidth()), Integer.parseInt(recentClipsAdConfig.getHeight()));
                recentClipsAdView.setAdSize(adSize);
                recentClipsAdView.setAdUnitId(recentClipsAdConfig.getAdUnitID());
                // The ad view is built above, but loading runs through runOnUiThread, where
                // ProgrammaticAdLoader places it into adContent.
                activity.runOnUiThread(() -> {
                    ProgrammaticAdLoader adLoader = new ProgrammaticAdLoader(activity, null, adContent);
                    adLoader.loadAd(recentClipsAdView, "Banner- above RecentClips", 3);
                });
            }
        } else {
            AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "epaper_config_disable");
        }
    }

    /**
     * Load ad above recent issues
     */
    final void loadRecentIssuesAd() {
        // Middle link in the chain. A config exception, an empty ad unit id, a missing config or a
        // failed ad load each fall through to loadRecentClipsAd.
        try {
            if (recentIssueAdConfig == null && programmaticAdsConfig != null) {
                recentIssueAdConfig = programmaticAdsConfig.recentIssueAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadRecentClipsAd();
            AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "config_in_catch_block");
        }
        // When ads are globally off the chain stops here without calling the clips loader, which
        // would check the same switch anyway.
        if (context != null && AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.status) {
            RelativeLayout adContainer = findViewById(R.id.r_ad_recent_issues);
            adContainer.setVisibility(View.GONE);
            LinearLayout adContent = adContainer.findViewById(R.id.linearLayoutRecentIssues);
            if (recentIssueAdConfig != null) {
                if (TextUtils.isEmpty(recentIssueAdConfig.getAdUnitID())) {
                    AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "ad_unit_id_empty");
                    loadRecentClipsAd();
                    return;
                }
                adContent.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                Activity activity = (Activity) context;
                recentIssuesAdView = new AdView(activity);
                AdSize adSize = new AdSize(Integer.parseInt(recentIssueAdConfig.getWidth()), Integer.parseInt(recentIssueAdConfig.getHeight()));
                recentIssuesAdView.setAdSize(adSize);
                recentIssuesAdView.setAdUnitId(recentIssueAdConfig.getAdUnitID());
                activity.runOnUiThread(() -> {
                    ProgrammaticAdLoader adLoader = new ProgrammaticAdLoader(activity, null, adContent);
                    // Only the failure callback matters: it moves on to the clips slot. Closed and
                    // loaded callbacks do nothing.
                    adLoader.setAdListener(new AdListenerCallback() {
                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            loadRecentClipsAd();
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                    adLoader.loadAd(recentIssuesAdView, "Banner- above RecentIssues", 3);
                });
            } else {
                loadRecentClipsAd();
            }
        } else {
            AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "epaper_config_disable");
        }
    }

    /**
     * Load ad on top of the activity
     */
    private void loadTopAd() {
        // First link in the chain, started from onCreate. A config exception, an empty ad unit id,
        // a missing config or a failed load each continue with loadRecentIssuesAd.
        try {
            if (topAdConfig == null && programmaticAdsConfig != null) {
                topAdConfig = programmaticAdsConfig.topAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadRecentIssuesAd();
            AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "config_in_catch_block");
        }
        if (context != null && AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.status) {
            RelativeLayout adContainer = findViewById(R.id.r_ad_top);
            // The container stays hidden unless a usable ad unit id exists, so the layout shows no
            // empty slot at the top.
            adContainer.setVisibility(View.GONE);
            LinearLayout adContent = adContainer.findViewById(R.id.linearLayoutTop);
            if (topAdConfig != null) {
                if (TextUtils.isEmpty(topAdConfig.getAdUnitID())) {
                    AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "ad_unit_id_empty");
                    loadRecentIssuesAd();
                    return;
                }
                adContainer.setVisibility(View.VISIBLE);
                adContent.removeAllViews();
                Activity activity = (Activity) context;
                topAdView = new AdView(activity);
                AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
                topAdView.setAdSize(adSize);
                topAdView.setAdUnitId(topAdConfig.getAdUnitID());
                activity.runOnUiThread(() -> {
                    ProgrammaticAdLoader adLoader = new ProgrammaticAdLoader(activity, null, adContent);
                    adLoader.setAdListener(new AdListenerCallback() {
                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            loadRecentIssuesAd();
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                    adLoader.loadAd(topAdView, "Banner-top-epaper-detail", 3);
                });
            } else {
                // With no top config the top slot is skipped and the chain continues with the
                // issues slot.
                loadRecentIssuesAd();
            }
        } else {
            AnalyticsTracker.getInstance(context).logAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "epaper_config_disable");
        }
    }

    private void setButtonWidth(LinearLayout layout) {
        // getDimension returns pixels as a float, truncated here to an int layout width; every
        // refreshPurchaseState path calls this before showing buttonsLayout.
        layout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.read_bt_width);
    }

    /**
     * After fetching Data from api, update views and data
     */
    @SuppressLint("NewApi")
    private void setupContent() {
        AppConfiguration.getInstance(this);
        // Both URLs embed titleId, so this has to run after a volume is bound. It runs from
        // bindVolume and again from onCreate, and each run starts both loads.
        this.allIssueUrl = AppConfiguration.ALL_ISSUE_URL + this.titleId + "/page/1/record/20";
        AppConfiguration.getInstance(this);
        this.clipsUrl = AppConfiguration.SINGLE_TITLE_CLIPS_URL + this.titleId + "/page/1/record/20";
        if (description != null && !description.equalsIgnoreCase("")) {
            this.latestTitleDateView.setText(description);
        } else {
            this.latestTitleDateView.setVisibility(View.GONE);
        }


        // The configured prefix and suffix strings are removed from the title before display; e.g.
        // with suffix " Epaper", "City News Epaper" shows as "City News".
        publisherView.setText(this.titleName.replace(AppConfiguration.getInstance(this).prefixStringToRemove, "")
                .replace(AppConfiguration.getInstance(this).sufixStringToRemove, ""));

        if (volumeImageUrl != null && !TextUtils.isEmpty(volumeImageUrl)) {
            Picasso.with(this)
                    .load(this.volumeImageUrl)
                    .error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(this.latestVolumeImage);
        }

        // The cover tap routes like onClickRead but first blocks unowned paid issues. With
        // volumePrice 20 and no session it shows the login hint and returns, because
        // isVolumePurchased is only set by a shelf response. With volumePrice 0 it continues to
        // the routing below.
        this.latestVolumeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String session = SessionManager.getInstance().getSessionKey(context);
                Logger.debug("LOG_TAG", "sessionKey: " + (session != null ? "present" : "null"));
                if (session == null && volumePrice > 0) {
                    Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
                }
                // isVolumePurchased stays false without a session, because only the shelf request
                // in refreshPurchaseState writes it.
                if (volumePrice > 0 && !isVolumePurchased) {
                    return;
                }
                Logger.debug("LOG_TAG", "sessionKey: " + (session != null ? "present" : "null"));
                // The rest follows onClickRead: the skip-login window or the login screen, then the
                // custom-profile check, and otherwise the viewer.
                if (session == null && loginRequired) {
                    if (isSkipLoginActive) {
                        openViewer();
                    } else {

                        AnalyticsTracker.getInstance(context).logEvent("login_opened");

                        if (skipLoginConfig != null) {
                            SessionManager.getInstance().openLogin(TitleDescriptionActivity.this, context, showSignupOption, loginLabel, skipLoginConfig.isStatus(), skipLoginConfig.getTextColor(), skipLoginConfig.getTextSize());
                        } else {
                            SessionManager.getInstance().openLogin(TitleDescriptionActivity.this, context, showSignupOption, loginLabel, false, "", 0);
                        }
                    }
                } else if (session != null && loginRequired && !Helper.getBooleanPref(context, "USER_DATA", "USER_CUSTOM_PROFILE", false)) {
                    checkRegistration(session);
                } else {
                    openViewer();
                }

            }
        });

        // One task is needed per kind of data because doInBackground acts only on its first
        // parameter; loadTask ends up holding the clips task.
        this.loadTask = new LoadDataTask();
        this.loadTask.execute("PrevIssue");
        this.loadTask = new LoadDataTask();
        this.loadTask.execute("Clips");
        // Reads only the cached subscription list from preferences; fetchActiveSubscriptions
        // refreshes that cache after login.
        loadActiveSubscriptions();
        Logger.print(tag + " : loadNextScreen ends ");
        // Closes the dialog opened by loadIntentData or bindVolume now that the views are filled;
        // the two list loads finish later on their own.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    private void openViewer() {

        // The viewer gets the current token, or its session is cleared, so it never reads a paid
        // issue with a session from an earlier login.
        if (SessionStore.getToken(this.context) != null) {
            ViewerManager.getInstance().setSession(context, SessionStore.getToken(context));
        } else {
            ViewerManager.getInstance().clearSession(context);
        }

        // For paid volumes clipping follows the platform setting; free volumes always allow it.
        if (volumePrice > 0) {
            ViewerManager.getInstance().setClipEnabled(AppConfiguration.getInstance(this.context).platFormConfig.isShouldEnableClipInViewer());
        } else {
            ViewerManager.getInstance().setClipEnabled(true);
        }

        try {
            ViewerManager.getInstance();
            // Initialises the viewer lazily when it has no application context. An exception is
            // only printed and the volume still opens.
            if (ViewerManager.getAppContext() == null) {
                Helper.initViewer(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewerManager.getInstance().setHdEnabled(AppConfiguration.getInstance(this.context).platFormConfig.isHdEpaper);
        // Opens the bound volume in pdf mode; isPreview, set by refreshPurchaseState, limits an
        // unowned paid issue to its preview.
        ViewerManager.getInstance().openVolume(this.context, "pdf", this.volumeId, isPreview);

        // Reading a full issue auto-subscribes the title to push when the platform asks for it.
        // The call is skipped when an ARN is already stored, and showProgress is false so no
        // dialog appears.
        if (AppConfiguration.getInstance(this.context).platFormConfig.shouldSubscribeTitle() && !isPreview) {
            if (isSubscribedLocally()) {
                return;
            }
            Logger.debug(tag, "subscribing title >>" + titleId);
            Logger.debug(tag, "chaneel key >> " + getTopicKey());

            String message = "subscribe-title : " + titleId;
            AnalyticsTracker.getInstance(activity).logSubscription(message);
            subscribeTitle(subscribeApi, titleId, false);
        }
    }

    /**
     * Method to parse Issue/Volume Object
     *
     * @param volumesArray
     */
    private ArrayList<GiftItem> parseVolumes(JSONArray volumesArray) {
        // A null or empty array gives an empty list, never null. Each element becomes a GiftItem
        // in array order, so index 0 is the first volume the server sent.
        ArrayList<GiftItem> volumes = new ArrayList<GiftItem>();
        if (volumesArray != null && volumesArray.length() > 0) {
            int count = volumesArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject productObject = volumesArray.optJSONObject(i);
                GiftItem currentItem = new GiftItem(productObject);
                volumes.add(currentItem);
            }
        }
        return volumes;
    }

    /**
     * Update button state based on whether the volume is purchased or not
     *
     * @param isFromLoggedIn
     */
    private void refreshPurchaseState(boolean isFromLoggedIn) {
        // The shelf is asked only when there is a session and the volume is paid; otherwise the
        // buttons are set locally with no request.
        String session = SessionManager.getInstance().getSessionKey(context);
        setButtonWidth(buttonsLayout);

        // While the request runs the spinner replaces the buttons. Every response path, including
        // errors and exceptions, restores the buttons.
        if (Helper.isNotNullOrEmpty(session) && volumePrice > 0) {
            purchasedProgressBar.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
            // The session key and volume id go into the URL path as session_key/<key>/vol_id/<id>.
            String userSessionShelfApi = AppConfiguration.userShelfApi + "session_key/" + session + "/vol_id/" + volumeId;
            NetworkManager.getInstance(context).getJson(userSessionShelfApi, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Logger.debug("LOG_TAG", "" + response);
                        boolean status = response.optBoolean("status");
                        if (status) {
                            JSONObject dataObject = response.optJSONObject("data");
                            isVolumePurchased = dataObject.optBoolean("result");
                            // Not owned: preview mode plus pricing buttons. If login was opened
                            // for a purchase and this call comes from onLoginResult, the pending
                            // digicase checkout or cart add continues here.
                            if (volumePrice > 0 && isVolumePurchased == false) {
                                pdfButton.setText("Preview");
                                isPreview = true;
                                buyButton.setVisibility(View.GONE);

                                if (!skipPricing) {
                                    showPricingButtons();
                                }
                                if (pendingLoginRefresh && isFromLoggedIn) {
                                    if (digicasePending)
                                        generateLinkAndCheckout(selectedDigicase);
                                    else
                                        addToCart();
                                }
                            } else {
                                // Owned: pricing and publication blocks are hidden, the button
                                // reads Read and isPurchased is set, so the setupDigicases call
                                // below hides the digicase list.
                                subscriptionButtonsLayout.setVisibility(View.GONE);
                                publicationLayout.setVisibility(View.GONE);
                                pdfButton.setText("Read");
                                isPreview = false;
                                isPurchased = true;
                                digicaseAdapter.setPurchased(true);
                                buyButton.setVisibility(View.GONE);
                            }

                            setButtonWidth(buttonsLayout);
                            purchasedProgressBar.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                            // Rebuilds or hides the digicase list now that isPurchased may have
                            // changed.
                            setupDigicases();
                        } else {
                            setButtonWidth(buttonsLayout);
                            purchasedProgressBar.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        setButtonWidth(buttonsLayout);
                        purchasedProgressBar.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setButtonWidth(buttonsLayout);
                    purchasedProgressBar.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
            }, true);
        } else {
            // No session or a free volume: e.g. volumePrice 49 gives Preview and pricing buttons
            // (unless skipPricing), while volumePrice 0 gives Read with no preview.
            setButtonWidth(buttonsLayout);
            if (volumePrice > 0) {
                pdfButton.setText("Preview");
                isPreview = true;
                buyButton.setVisibility(View.GONE);

                if (!skipPricing) {
                    showPricingButtons();
                }
            } else {
                pdfButton.setText("Read");
                isPreview = false;
                buyButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes recent clips adapter
     *
     * @param columnCount
     */
    private void showRecentClips(int columnCount) {

        // Copies at most the first six clips; e.g. ten loaded clips give items 0 to 5 in the grid.
        this.recentClips = new ArrayList<Clip>();
        for (int i = 0; i < this.clips.size() && i < 6; i++) {
            this.recentClips.add(this.clips.get(i));
        }
        {
            // Because recentClips is a prefix of clips, a grid position is also the right index
            // into the full clips list sent to the gallery.
            ClipAdapter clipAdapter = new ClipAdapter(this, R.layout.recent_item, this.recentClips);
            this.recentClipGridView.setAdapter(clipAdapter);
            this.recentClipGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent clipGalleryIntent = new Intent(activity, ClipGalleryActivity.class);
                    clipGalleryIntent.putExtra("position", position);
                    clipGalleryIntent.putExtra("cliplist", clips);
                    startActivity(clipGalleryIntent);
                }
            });
        }
        clipsLayout.setVisibility(View.VISIBLE);
        {
            // Paid volumes hide the whole clips section, overriding the VISIBLE just set above.
            if (volumePrice > 0.0) {
                recentClipGridView.setVisibility(View.GONE);
                clipsLayout.setVisibility(View.GONE);
            } else {
                recentClipGridView.setVisibility(View.VISIBLE);
                clipsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Make previous issues adapter
     *
     * @param columnCount
     */
    private void showPrevIssues(int columnCount) {
        // Item clicks index into otherVolumes, the same list the adapter shows, so position and
        // volume always line up.
        VolumeAdapter prevIssueAdapter = new VolumeAdapter(this, R.layout.recent_item, otherVolumes);
        this.prevIssueGridView.setAdapter(prevIssueAdapter);
        this.prevIssueGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent volumeDescriptionIntent = new Intent(activity, VolumeDescriptionActivity.class);
                volumeDescriptionIntent.putExtra("productObj", otherVolumes.get(position));
                volumeDescriptionIntent.putExtra("category", category);
                volumeDescriptionIntent.putExtra("language", language);
                volumeDescriptionIntent.putExtra("type", titleType);
                volumeDescriptionIntent.putExtra("title", titleName);
                startActivity(volumeDescriptionIntent);
            }
        });
        // The section appears only when there is at least one other volume.
        if (this.otherVolumes != null && this.otherVolumes.size() > 0) {
            this.prevIssueLayout.setVisibility(View.VISIBLE);
        } else {
            this.prevIssueLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Retuns the Volume price based on the priceID
     *
     * @param id
     * @return
     */
    public double getPrice(String id) {
        // priceJson is parsed again on each call. A missing key throws JSONException, which is
        // caught and yields 0.0.
        double price = 0.0;
        try {
            if (priceJson == null)
                return 0.0;
            JSONObject priceOptions = new JSONObject(priceJson);
            try {
                String defaultPrice = priceOptions.getString(id);
                // The literal strings "null" and "0.00" also count as no price. E.g. with
                // {"issue":"15.00","months_1":"0.00"}, issue gives 15.0, months_1 gives 0.0, and
                // months_3 is missing and gives 0.0.
                if (defaultPrice != null
                        && !defaultPrice.equalsIgnoreCase("null")
                        && !defaultPrice.equalsIgnoreCase("0.00")) {
                    try {
                        price = Double.parseDouble(defaultPrice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    public void onClick(View v) {
        // The subscribe button toggles push for the title: it unsubscribes when isSubscribed is
        // set, otherwise subscribes. Both need a network, and both show progressDialog until their
        // callback closes it.
        if (v == subscribeButton) {

            try {
                String message = "";
                if (isSubscribed) {
                    message = "unsubscribe-title : " + titleId;
                } else {
                    message = "subscribe-title : " + titleId;
                }
                if (Helper.isNetworkAvailable(this)) {
                    AnalyticsTracker.getInstance(activity).logSubscription(message);
                    if (isSubscribed) {
                        Logger.debug(tag, "unsubscribing title >>" + titleId);
                        Logger.debug(tag, "chaneel key >> " + getTopicKey());
                        progressDialog.setMessage("Unsubscribing " + titleName);
                        progressDialog.show();
                        unsubscribeTitle(titleId);
                    } else {
                        Logger.debug(tag, "subscribing title >>" + titleId);
                        Logger.debug(tag, "chaneel key >> " + getTopicKey());
                        progressDialog.setMessage("Subscribing " + titleName);
                        progressDialog.show();
                        subscribeTitle(subscribeApi, titleId, true);
                    }
                } else {
                    Helper.showToast(context, "   Internet Connection is not available   ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any period button first resets all five to the outline style, so exactly one is
        // highlighted after the branch below.
        if (v == this.singleIssueButton || v == this.threeMonthButton
                || v == this.sixMonthButton || v == this.yearButton
                || v == this.oneMonthButton) {
            this.styleOutlineButton(singleIssueButton);
            this.styleOutlineButton(oneMonthButton);
            this.styleOutlineButton(threeMonthButton);
            this.styleOutlineButton(sixMonthButton);
            this.styleOutlineButton(yearButton);

        }

        // Picks the highlighted option and the subscriptionId that addToCart will send.
        if (v == this.singleIssueButton) {
            this.styleSelectedButton(singleIssueButton);
            subscriptionId = 1;
        } else if (v == this.oneMonthButton) {
            this.styleSelectedButton(oneMonthButton);
            subscriptionId = 5;
        } else if (v == this.threeMonthButton) {
            this.styleSelectedButton(threeMonthButton);
            subscriptionId = 2;
        } else if (v == this.sixMonthButton) {
            this.styleSelectedButton(sixMonthButton);
            subscriptionId = 3;
        } else if (v == this.yearButton) {
            this.styleSelectedButton(yearButton);
            subscriptionId = 4;
        }

        // Add to cart goes through startPurchase, which adds directly with a session or opens
        // login first.
        if (v == addToCartButton) {
            startPurchase();
        }
    }

    /**
     * Add volume to cart items
     */
    private void addToCart() {
        // Clearing pendingLoginRefresh stops later shelf refreshes from repeating this purchase.
        loadingDialog.show();
        pendingLoginRefresh = false;
        HashMap<String, String> params = new HashMap<>();
        try {
            // The session token, volume, title and chosen subscription id are posted as form
            // fields; an exception while filling them is only printed and the request is still
            // sent.
            params.put("session_key", SessionStore.getToken(context));
            params.put("vol_id", "" + volumeId);
            params.put("title_id", titleId);
            params.put("subscription_id", "" + subscriptionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkManager.getInstance(context).postForm(AppConfiguration.addCartUrl, params, new NetworkManager.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject response) {

                // A true status with data.result true goes to checkout. A false status with error
                // code 1202 also goes to checkout; any other error shows the server message or a
                // generic toast.
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONObject dataObject = response.optJSONObject("data");
                    boolean result = dataObject.optBoolean("result");
                    if (result) {
                        startCheckout();
                    } else {
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    String message = "";
                    try {
                        message = response.optJSONObject("error").optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int errorCode = response.optJSONObject("error") != null ? response.optJSONObject("error").optInt("code") : 0;
                    if (errorCode == 1202) {
                        startCheckout();
                    } else if (Helper.isNotNullOrEmpty(message)) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }
                }

                // The dialog is dismissed after every success-callback path; the error callback
                // dismisses it separately.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Opens the checkout screen
     */
    public void startCheckout() {
        // Checks the network first; the checkout screen opens with no extras, unlike the digicase
        // path.
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(activity, CheckoutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.print(tag + " : onConfigurationChanged");
        // Reuses the previous-issue list when it is already loaded, otherwise loads it again.
        this.updateColumns();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.title_description);
        context = this;
        Logger.debug(tag, "oncreate()");
        // The preferences must exist before loadIntentData, because bindVolume calls
        // showSubscribeBlock, which reads them through isSubscribedLocally.
        this.subscriptionPrefs = getSharedPreferences(PushSubscriptionManager.class.getName(), Context.MODE_PRIVATE);
        // initViews must run before loadIntentData, since bindVolume writes into the views it
        // looks up.
        this.initViews();
        this.loadIntentData();
        Logger.debug("LOG_TAG", Helper.getBooleanPref(context, "skip_login_pref", "skip_login", false) + " skip login status");
        this.setupContent();

        // Evaluates the 24-hour skip-login window once; onLoginStateChanged evaluates it again.
        checkSkipLogin();

        try {
            String screen = "TitleDescription : " + titleName;
            AnalyticsTracker.getInstance(context).logScreen(screen,context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ad config must be resolved before loadTopAd. If the getter throws,
        // programmaticAdsConfig stays null and the chain falls through every slot without showing
        // an ad.
        if (platformConfig == null)
            platformConfig = AppConfiguration.getInstance().platFormConfig;

        if (programmaticAdsConfig == null) {
            try {
                programmaticAdsConfig = this.platformConfig.epaperAdsConfig.getProgrammaticAdsConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadTopAd();
        loadBannerAd();
        // With no digicases this just hides the recycler; bindVolume fills and shows it when
        // digicases exist.
        setupDigicases();
    }

    /**
     * Reads the volume object or the title id passed in the intent
     */
    private void loadIntentData() {
        // Shown before any data is read; setupContent dismisses it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            Logger.debug(tag, "progress dialog not null " + progressDialog.isShowing());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        } else {
            Logger.debug(tag, "progress dialog null ");
        }
        Logger.debug(tag, "getVolumeData()");
        // The intent can carry a serialized volume under title_object and/or a title id under
        // title_id.
        Bundle extras = getIntent().getExtras();
        GiftItem volumeObject = null;
        String titleIdExtra;
        if (extras != null) {
            volumeObject = (GiftItem) extras.getSerializable("title_object");
            titleIdExtra = extras.getString("title_id");
        } else {
            titleIdExtra = "";
        }
        // Binds the passed object when present. With neither an object nor an id it calls
        // bindVolume(null), which shows No Data Found. A non-empty id also starts loadVolumes, so
        // with both present the object is bound first and the fetched first volume replaces it.
        if (volumeObject != null || !Helper.isNotNullOrEmpty(titleIdExtra)) {
            bindVolume(volumeObject);
        }
        if (titleIdExtra != null && !titleIdExtra.isEmpty()) {
            loadVolumes(titleIdExtra);
        }
    }

    private void checkSkipLogin() {
        // The stored skip time is compared in seconds. E.g. a skip recorded 90000 seconds ago is
        // past the 86400-second window, so skip-login becomes inactive.
        isSkipLoginActive = Helper.getBooleanPref(context, "skip_login_pref", "skip_login", false);
        if (isSkipLoginActive) {
            long now = System.currentTimeMillis() / 1000;
            long skiploginTime = Helper.getLongPref(context, "skip_login_pref", "skip_time");
            long diffTime = now - skiploginTime;

            if (diffTime > (24 * 60 * 60))
                isSkipLoginActive = false;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_title_description, menu);

        // The share icon takes the toolbar icon colour so it matches the themed toolbar.
        FontIconDrawable shareIcon = new FontIconDrawable(this, FontIcons.Awesome.fa_share);
        shareIcon.setIconColor(Color.parseColor(appConfiguration.design.toolbarConfig.iconsColor));
        shareIcon.sizeForActionBar();
        menu.findItem(R.id.action_share).setIcon(shareIcon);
        return true;
    }

    /**
     * Clean up on destroy
     */
    @Override
    public void onDestroy() {
        // Each ad created by the loaders is destroyed before the activity goes away; slots that
        // never loaded are still null and are skipped.
        if (topAdView != null)
            topAdView.destroy();
        if (recentIssuesAdView != null)
            recentIssuesAdView.destroy();
        if (recentClipsAdView != null)
            recentClipsAdView.destroy();
        if (bannerAdView != null)
            bannerAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, including the return to home in
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        int id = item.getItemId();

        switch (id) {
            // Settings breaks out and still reaches the super call; share returns true directly.
            case R.id.action_settings:
                startActivity(new Intent(getBaseContext(), SettingsActivity.class));
                break;
            case R.id.action_share:
                // The share title and text are built from titleName and titleId.
                Helper.share(ShareContentHelper.getTitle(titleName, titleId, activity), ShareContentHelper.getText(titleName, titleId, activity), activity);
                try {
                    String message = "share-title : " + titleId;
                    AnalyticsTracker.getInstance(activity).logShare(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pause the loaded ads
     */
    @Override
    protected void onPause() {
        // Ads are paused before super.onPause, and resumeAds resumes them after super.onResume.
        if (topAdView != null)
            topAdView.pause();
        if (recentIssuesAdView != null)
            recentIssuesAdView.pause();
        if (recentClipsAdView != null)
            recentClipsAdView.pause();
        if (bannerAdView != null)
            bannerAdView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 is the request code used by requestStoragePermission; a denial only shows a toast.
        if (requestCode == 112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
            } else {

                Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Check for subscription change and resume the loaded ad
     */
    @Override
    public void onResume() {
        Logger.print(tag + " : onResume()");
        super.onResume();

        // Subscribe URL prefix set here; onResume runs after onCreate, so it is set before any
        // read or subscribe tap uses it.
        AppConfiguration.getInstance(this);
        subscribeApi = AppConfiguration.SAVE_TITLE_FOR_SUBSCRIBE_API;

        // Runs on every resume so the subscribe block follows changes made while another screen
        // was open.
        showSubscribeBlock();
        // While a digicase purchase is pending the shelf refresh is skipped. startPurchase and
        // startDigicaseCheckout clear the flag.
        if (!digicasePending) {
            refreshPurchaseState(false);
        }
        resumeAds();
    }

    /**
     * Shows the subscribe block for the bound volume; called on resume and when a volume is bound
     */
    private void showSubscribeBlock() {
        // All conditions must hold: push supported, free price, newspaper or magazine (any case),
        // push enabled, pricing present and price type "free" (any case). E.g. a magazine with
        // price 0 and price type "FREE" shows the block.
        if (Helper.isPushSupported() && volumePrice <= 0 && (titleType.equalsIgnoreCase("newspaper") || titleType.equalsIgnoreCase("magazine")) && AppConfiguration.getInstance(this).isPushNotificationEnabled() && hasPricing && Helper.isNotNullOrEmpty(priceType) && priceType.equalsIgnoreCase("free")) {
            subscribeLayout.setVisibility(View.VISIBLE);
            // Refreshes isSubscribed from the stored ARN before the button label is chosen.
            isSubscribedLocally();
            updateSubscribeButton(isSubscribed);
        } else {
            subscribeLayout.setVisibility(View.GONE);
        }
    }

    private void resumeAds() {
        // Each ad that exists is resumed; the ad unit id is only logged.
        if (topAdView != null) {
            Logger.debug("TitleDescriptionActivity", "topAdView: " + topAdView.getAdUnitId());
            topAdView.resume();
        }
        if (recentIssuesAdView != null) {
            Logger.debug("TitleDescriptionActivity", "recentIssuesAdView: " + recentIssuesAdView.getAdUnitId());
            recentIssuesAdView.resume();
        }
        if (recentClipsAdView != null) {
            Logger.debug("TitleDescriptionActivity", "recentClipsAdView: " + recentClipsAdView.getAdUnitId());
            recentClipsAdView.resume();
        }
        if (bannerAdView != null) {
            Logger.debug("TitleDescriptionActivity", "adCode: " + bannerAdView.getAdUnitId());

            bannerAdView.resume();
        }
    }

    @Override
    public void onSessionDestroyed(Boolean destroyed) {

    }

    /**
     * Set only when a purchase opens the login; refreshPurchaseState reads it after login.
     */
    private boolean pendingLoginRefresh;

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        // The skip window is checked again, then the viewer opens directly on any login state
        // change.
        checkSkipLogin();
        openViewer();
    }

    @Override
    public void onLoginResult(Boolean success) {
        if (success) {
            AnalyticsTracker.getInstance(activity).logEvent("login_success");
        }
        // The toast wording depends on success; the profile request below is then sent.
        String toastMsg = success ? "You are now logged in" : "Please try later";
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();

        //refresh all views
        String url = AppConfiguration.getInstance().userProfileApi + SessionManager.getInstance().getSessionKey(context);
        loadingDialog.show();
        // The profile fields are saved to USER_DATA preferences. Subscriptions, purchase state
        // (with isFromLoggedIn true, so a pending purchase can continue) and registration are then
        // refreshed. Any exception, e.g. no data object, only dismisses the dialog.
        NetworkManager.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                    JSONObject profileData = response.optJSONObject("data");
                    String displayName = profileData.optString("display_name");

                    String displayPic = profileData.optString("image");
                    String email = profileData.optString("email");
                    Helper.saveStringPref(context, "USER_DATA", "USER_DISPLAY_NAME", displayName);
                    Helper.saveStringPref(context, "USER_DATA", "USER_DISPLAY_PIC", displayPic);
                    Helper.saveStringPref(context, "USER_DATA", "USER_DISPLAY_EMAIL", email);
                    fetchActiveSubscriptions();
                    refreshPurchaseState(true);
                    if (loginRequired)
                        checkRegistration(SessionManager.getInstance().getSessionKey(context));
                } catch (Exception e) {
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        }, true);
    }

    @Override
    public void onLoginCancelled() {
    }

    @Override
    public void onRequestStoragePermission() {
        // Forwards the request for storage permission; the answer arrives in
        // onRequestPermissionsResult with code 112.
        requestStoragePermission();
    }

    /**
     * Asks for Storage Permission
     */
    private void requestStoragePermission() {
        // The request code 112 is what onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
    }


    public void onClickRead(View v) {
        // Routing order: without a session but with login required, use the skip window or open
        // login. With a session, login required and no saved custom profile, check registration. A
        // paid issue with no session shows a hint and opens the preview. Everything else opens the
        // viewer.
        String session = SessionManager.getInstance().getSessionKey(context);
        Logger.debug("LOG_TAG", "sessionKey: " + (session != null ? "present" : "null"));
        if (session == null && loginRequired) {
            if (isSkipLoginActive) {
                openViewer();
            } else {
                AnalyticsTracker.getInstance(context).logEvent("login_opened");
                if (skipLoginConfig != null) {
                    SessionManager.getInstance().openLogin(TitleDescriptionActivity.this, context, showSignupOption, loginLabel, skipLoginConfig.isStatus(), skipLoginConfig.getTextColor(), skipLoginConfig.getTextSize());
                } else {
                    SessionManager.getInstance().openLogin(TitleDescriptionActivity.this, context, showSignupOption, loginLabel, false, "", 0);
                }
            }
        } else if (session != null && loginRequired && !Helper.getBooleanPref(context, "USER_DATA", "USER_CUSTOM_PROFILE", false)) {
            checkRegistration(session);
        } else if (session == null && volumePrice > 0) {
            Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
            openViewer();
        } else {
            openViewer();
        }
    }

    /**
     * Checks whether the user completed the custom profile form, then opens the viewer or the form
     *
     * @param session
     */
    private void checkRegistration(String session) {
        // Only reached when loginRequired is true, which guarantees readAfterLoginConfig exists
        // for the nick lookup.
        String url = AppConfiguration.BUILD_BASED_BASE_API + "v1/customuserprofile/checkregistration/session_key/" + session
                + "/nick/" + AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.getNick();
        NetworkManager.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.debug(tag, "response: " + response);
                if (response.optBoolean("status")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        boolean registered = data.optBoolean("registered");
                        // The registration result is saved, so later reads skip this request once
                        // it is true.
                        Helper.saveBooleanPref(context, "USER_DATA", "USER_CUSTOM_PROFILE", registered);
                        if (registered) {
                            openViewer();
                        } else {
                            // Unregistered users get the custom form; onActivityResult opens the
                            // viewer when the form returns RESULT_OK with status true under
                            // request code 1234.
                            startActivityForResult(new Intent(context, CustomFormActivity.class), 1234);
                        }
                    }
                } else {
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        String msg = error.optString("message");
                        Logger.debug(tag, msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(tag, error.getLocalizedMessage());
            }
        }, false);
    }

    /**
     * @param titleId
     * @param topicArn
     */
    private void subscribeToTopic(String titleId, final String topicArn, final boolean showProgress) {
        // The topic is built from the ARN and the value stored under that ARN. After a successful
        // subscribe, checkTopicSubscription updates the flag and the button label.
        final PushSubscriptionManager subscriptionManager = PushSubscriptionManager.getInstance(context);
        if (subscriptionManager != null) {
            final PushTopic topic = new PushTopic(topicArn, subscriptionPrefs.getString(topicArn, ""));
            subscriptionManager.subscribe(topic, titleId, new PushSubscriptionManager.SubscribeCallback() {
                @Override
                public void onSubscribed() {
                    checkTopicSubscription(topic);
                    Logger.debug(tag, "subscribed >>" + TitleDescriptionActivity.this.titleId + " snstopic- " + topic.getTopicName());
                    // The dialog is closed only when this flow showed one, i.e. a tap on subscribe
                    // rather than the automatic subscribe from openViewer.
                    if (showProgress && progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                @Override
                public void onError() {
                    if (showProgress && progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        }
    }

    private void unsubscribeTitle(final String titleId) {
        final PushSubscriptionManager subscriptionManager = PushSubscriptionManager.getInstance(context);
        // Uses the ARN stored for this title; on success the button shows SUBSCRIBE again and
        // isSubscribed is cleared.
        String arn = subscriptionPrefs.getString(titleId, "");
        subscriptionManager.unsubscribe(arn, titleId, new PushSubscriptionManager.UnsubscribeCallback() {
            @Override
            public void onUnsubscribed() {
                updateSubscribeButton(false);
                isSubscribed = false;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onError() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    private void subscribeTitle(String subscribeApi, final String titleId, final boolean showProgress) {
        // The server returns the topic ARN for the title. Only a true status leads on to the push
        // subscription; otherwise any dialog this flow showed is closed.
        String url = subscribeApi + titleId;
        NetworkManager.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONObject dataObj = response.optJSONObject("data");
                    String topicArn = dataObj.optString("topic_arn");
                    try {
                        subscribeToTopic(titleId, topicArn, showProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (showProgress && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showProgress && progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }, true);
    }

    private String getTopicKey() {
        // Builds the topic key from a fixed prefix and titleId; checkTopicSubscription compares
        // topic names against it, ignoring case.
        return "ralvotor-titleid-" + titleId;
    }

    /**
     * @param topic
     */
    private void checkTopicSubscription(PushTopic topic) {
        //check the state of this channel
        final PushSubscriptionManager subscriptionManager = PushSubscriptionManager.getInstance(context);
        if (subscriptionManager != null) {
            Logger.print(tag + " channels name >>>>" + topic);
            // The flag is only ever set true here, never cleared; the label is then refreshed from
            // the current flag.
            final String arn = topic.getTopicName();
            if (arn.equalsIgnoreCase(getTopicKey())) {
                if (topic.isSubscribed()) isSubscribed = Boolean.TRUE;
            }
            updateSubscribeButton(isSubscribed);
        }
    }

    private void styleFancyButton(FancyButton button) {
        // Filled with the toolbar colour and text in the toolbar icon colour, with a 4-unit radius
        // and a 1-pixel black border.
        button.setBackgroundColor(Color.parseColor(appConfiguration.design.toolbarConfig.toolbarColor));
        button.setRadius(4);
        button.setTextColor(Color.parseColor(appConfiguration.design.toolbarConfig.iconsColor));
        button.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        button.setBorderWidth(1);
        button.setBorderColor(getResources().getColor(R.color.black));
    }

    private void updateSubscribeButton(Boolean isSubscribed) {
        // Label and hint text follow the flag passed in, not the field of the same name.
        if (isSubscribed) {
            subscribeButton.setText("UNSUBSCRIBE");
            subscribeTextView.setText("Turn off notifications");
        } else {
            subscribeButton.setText("SUBSCRIBE");
            subscribeTextView.setText("Get notified for upcoming issues");
        }
    }

    /**
     * Binds the latest volume's data to the views
     *
     * @param volumeObject
     */
    private void bindVolume(GiftItem volumeObject) {
        Logger.debug(tag, "setVolumeData()");
        if (volumeObject != null) {
            // A non-null volume reveals the layout hidden by loadVolumes and shows the loading
            // dialog until setupContent closes it.
            parentLayout.setVisibility(View.VISIBLE);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
            hasPricing = volumeObject.hasPricing();
            this.titleId = volumeObject.getTitleId();
            this.titleType = volumeObject.getTitleType();
            category = volumeObject.getCategory();
            language = volumeObject.getLanguage();
            titleName = volumeObject.getTitleName();
            description = volumeObject.getDescription();
            description = Helper.formatDescription(description);
            volumeId = volumeObject.getVolumeId();

            // The cover URL wins when present; otherwise the generic image URL is used.
            if (Helper.isNotNullOrEmpty(volumeObject.getCoverUrl())) {
                volumeImageUrl = volumeObject.getCoverUrl();
            } else {
                volumeImageUrl = volumeObject.getImageUrl();
            }
            if (volumeObject.getRedirectUrl() != null) {
                volumeObject.getRedirectUrl();
            }
            shopUrl = volumeObject.getShopUrl();
            priceJson = volumeObject.getPriceJson();
            skipPricing = volumeObject.isSkipPricing();
            priceType = volumeObject.getPriceType();
            String price = volumeObject.getPrice();
            // A price that is not a number is only printed, and volumePrice keeps its earlier
            // value (0 on first bind).
            if (Helper.isNotNullOrEmpty(price)) {
                try {
                    volumePrice = Double.parseDouble(price);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            // Digicases are replaced only when the volume has some, so an empty list keeps the
            // previous ones.
            if (volumeObject.getDigicases() != null && volumeObject.getDigicases().size() > 0) {
                digicases = volumeObject.getDigicases();
            }

            // Order matters: purchase state first (preview and pricing), then the content and
            // loads, the digicase list, and finally the subscribe block, which reads volumePrice,
            // titleType and priceType set above.
            refreshPurchaseState(false);
            setupContent();
            setupDigicases();
            showSubscribeBlock();

        } else {
            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupDigicases() {
        // The list shows only when there are digicases and the volume is not owned; each call
        // builds a new adapter.
        if (digicases != null && digicases.size() > 0 && !isPurchased) {
            Logger.debug(tag, "if case" + isPurchased);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            digicaseRecyclerView.setLayoutManager(layoutManager);

            digicaseAdapter = new DigicaseAdapter(context, digicases, volumeImageUrl);
            digicaseRecyclerView.setAdapter(digicaseAdapter);
            digicaseRecyclerView.setVisibility(View.VISIBLE);

            digicaseAdapter.setListener(new DigicaseAdapter.DigicaseClickListener() {
                @Override
                public void onDigicaseClick(int position, Digicase digicase) {
                    // A digicase tap opens its detail screen with the digicase id, ownership flag,
                    // cover URL and volume id.
                    Intent intent = new Intent(context, DigicaseActivity.class);
                    intent.putExtra("digicaseId", digicase.getId());
                    intent.putExtra("isPurchased", isPurchased);
                    intent.putExtra("volume_image_url", volumeImageUrl);
                    intent.putExtra("volumeId", volumeId);
                    startActivity(intent);
                }


                @Override
            public void onDigicaseBuy(int position, Digicase digicase) {
                if (!isPurchased) {

                    // The choice is remembered so a login opened for it can continue through
                    // refreshPurchaseState.
                    digicasePending = true;
                    selectedDigicase = digicase;

                    // Checkout starts directly only with both a session and a network; otherwise
                    // login opens and pendingLoginRefresh marks the purchase to continue.
                    if (Helper.isNotNullOrEmpty(SessionManager.getInstance().getSessionKey(context))
                            && Helper.isNetworkAvailable(context)) {
                        generateLinkAndCheckout(digicase);
                    } else {
                        pendingLoginRefresh = true;
                        AnalyticsTracker.getInstance(context).logEvent("login_opened");

                        if (skipLoginConfig != null) {
                            SessionManager.getInstance().openLogin(TitleDescriptionActivity.this, context, showSignupOption, loginLabel, skipLoginConfig.isStatus(), skipLoginConfig.getTextColor(), skipLoginConfig.getTextSize());
                        } else {
                            SessionManager.getInstance().openLogin(TitleDescriptionActivity.this, context, showSignupOption, loginLabel, false, "", 0);
                        }
                    }
                }
            }
        });

        } else {
            Logger.debug(tag, "else case" + isPurchased);
            digicaseRecyclerView.setVisibility(View.GONE);

        }
    }

    /**
     * Loads previous issues and clips of the title
     */
    private class LoadDataTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Logger.print(tag + " : doInBackground starts");
            Logger.print(tag + " : doInBackground prevIssueurl " + allIssueUrl);

            // The first parameter picks the data. Previous issues load synchronously on the
            // background thread; clips are requested through NetworkManager and arrive in its
            // callback.
            if (params[0].equals("PrevIssue")) {
                prevIssueLoader = new PrevIssueLoader(getApplicationContext(), allIssueUrl);
                prevIssues = prevIssueLoader.load();
                publishProgress("showPrevIssue");
            } else if (params[0].equals("Clips")) {
                NetworkManager.getInstance(activity).getJson(clipsUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean isSuccess = response.getBoolean("status");
                            if (isSuccess) {
                                JSONArray clipArray = response.getJSONObject("data").getJSONArray("clips");
                                // Clips are cleared before refilling, so a repeated load does not
                                // duplicate them. A false status or any parse exception publishes
                                // nothing.
                                clips.clear();
                                for (int i = 0; i < clipArray.length(); i++) {
                                    JSONObject clipObj = clipArray.getJSONObject(i);
                                    clips.add(new Clip(clipObj));
                                }
                                publishProgress("showClips");
                            }

                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, true);
            }

            // The result is unused; onPostExecute does nothing, and all UI work happens in
            // onProgressUpdate.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }

        @Override
        protected void onProgressUpdate(String... progressValue) {
            // Runs on the UI thread, re-reading width and column count before the grids are
            // updated.
            DisplayMetrics metrics = Helper.getDisplayMetrics(activity);
            TitleDescriptionActivity.this.screenWidth = metrics.widthPixels;
            TitleDescriptionActivity.this.columnCount = Helper.getColumnCount(context);
            if (progressValue[0].equals("showPrevIssue")) {
                if (prevIssues.size() > 0) {
                    // otherVolumes is built only once. If loadVolumes already filled it, that list
                    // is kept; otherwise the current volumeId is dropped from prevIssues.
                    if (otherVolumes == null) {
                        otherVolumes = new ArrayList<>();
                        for (GiftItem issue : prevIssues) if (!issue.getVolumeId().equals(volumeId)) otherVolumes.add(issue);
                    }
                    showPrevIssues(TitleDescriptionActivity.this.columnCount);
                } else {
                    // An empty result shows the no-network toast only when the network is actually
                    // down.
                    if (Helper.isNetworkAvailable(activity) == false) {
                        AppConfiguration.getInstance(activity);
                        Toast.makeText(activity, AppConfiguration.NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (progressValue[0].equals("showClips")) {
                if (clips.size() > 0) {

                    showRecentClips(TitleDescriptionActivity.this.columnCount);
                } else {
                    if (Helper.isNetworkAvailable(activity) == false) {
                        AppConfiguration.getInstance(activity);
                        Toast.makeText(activity, AppConfiguration.NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Update Columns for orientation change
     */
    private void updateColumns() {
        Logger.print(tag + " : detectorientation");
        // The recomputed count is passed to showPrevIssues.
        int widthPixels = Helper.getDisplayMetrics(activity).widthPixels;
        int updatedColumnCount = Helper.getColumnCount(context);
        Logger.print(tag + " : getcol" + updatedColumnCount);

        // A loaded list is shown again; otherwise the previous issues are fetched anew.
        if (this.prevIssues != null
                && !this.prevIssues.isEmpty()) {
            Logger.print(tag + " : prevIssuelist size" + this.prevIssues.size());
            this.showPrevIssues(updatedColumnCount);
        } else {
            this.loadTask = new LoadDataTask();
            this.loadTask.execute("PrevIssue");
        }
    }

    public void btn_loadmoreClick(View v) {
        // The full issue list screen receives the same title extras that previous-issue clicks
        // pass.
        Intent volumeListIntent = new Intent(this.activity, VolumeListActivity.class);
        volumeListIntent.putExtra("title_id", this.titleId);
        volumeListIntent.putExtra("category", category);
        volumeListIntent.putExtra("language", language);
        volumeListIntent.putExtra("type", titleType);
        volumeListIntent.putExtra("title", titleName);
        this.activity.startActivity(volumeListIntent);
    }

    public void btn_loadmoreclipsClick(View v) {
        Intent clipsListIntent = new Intent(this.activity, ClipsListActivity.class);
        clipsListIntent.putExtra("title_id", this.titleId);
        // The title is stripped of the configured prefix and suffix, the same way setupContent
        // does it.
        String title = titleName.replace(AppConfiguration.getInstance(this).prefixStringToRemove, "")
                .replace(AppConfiguration.getInstance(this).sufixStringToRemove, "");
        clipsListIntent.putExtra("title", title);
        this.activity.startActivity(clipsListIntent);
    }

    private void loadActiveSubscriptions() {
        Logger.debug(tag, "Title Id" + titleId);
        // Works from the cached list alone. Every entry whose title id matches, ignoring case,
        // fills the card, so with several matches the last one's text remains.
        ArrayList<ActiveSubscriptions> activeSubscriptions = Helper.getListPref(context, "active-subscriptions-pref", "active_subscriptions", null);
        if (activeSubscriptions != null && activeSubscriptions.size() > 0) {
            Logger.debug(tag, "size: " + activeSubscriptions.size());
            for (ActiveSubscriptions item : activeSubscriptions) {
                if (item.getTitleId().equalsIgnoreCase(titleId)) {
                    Logger.debug(tag, "Title Id matched" + titleId);
                    if (item.isFree()) {
                        activeSubscriptionView.setText("You are subscribed to free issues of " + titleName);
                    } else {
                        activeSubscriptionView.setText("You have active subscription for " + titleName);
                    }
                    String subsPeriod = "Subscription Period: " + Helper.formatDate(item.getStartDate()) + " - " + Helper.formatDate(item.getEndDate());
                    SpannableStringBuilder periodText = new SpannableStringBuilder(subsPeriod);
                    // Bold covers the first 19 characters, exactly "Subscription Period" (12 + 1 +
                    // 6).
                    periodText.setSpan(new StyleSpan(Typeface.BOLD), 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subscriptionPeriodView.setText(periodText, TextView.BufferType.SPANNABLE);
                    CardView subscriptionCV = findViewById(R.id.activeSubscriptionCV);
                    subscriptionCV.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Logger.debug(tag, "no active subscriptions");
        }
    }

    private boolean isVolumePurchased;

    private boolean digicasePending;
    private Digicase selectedDigicase;

    private void startPurchase() {
        // Clearing digicasePending makes a post-login shelf refresh call addToCart instead of the
        // digicase checkout.
        digicasePending = false;
        if (Helper.isNotNullOrEmpty(SessionManager.getInstance().getSessionKey(context))) {
            addToCart();
        } else {
            // Set only when a purchase opens the login, so the shelf response after login can
            // continue it. addToCart and startDigicaseCheckout clear it again.
            pendingLoginRefresh = true;
            AnalyticsTracker.getInstance(context).logEvent("login_opened");

            if (skipLoginConfig != null) {
                SessionManager.getInstance().openLogin(this, context, showSignupOption, loginLabel, skipLoginConfig.isStatus(), skipLoginConfig.getTextColor(), skipLoginConfig.getTextSize());
            } else {
                SessionManager.getInstance().openLogin(this, context, showSignupOption, loginLabel, false, "", 0);
            }
        }
    }

    private void fetchActiveSubscriptions() {
        String url = AppConfiguration.ACTIVE_SUBSCRIPTIONS_URL;
        NetworkManager.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A true status with entries saves the list and a fetch time in seconds, then
                // refreshes the card; a true status with no entries leaves the cache as it was.
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        ArrayList<ActiveSubscriptions> activeSubscriptions = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.optJSONObject(i);
                            ActiveSubscriptions item = new ActiveSubscriptions(obj);
                            activeSubscriptions.add(item);
                        }
                        Helper.saveListPref(context, "active-subscriptions-pref", "active_subscriptions", activeSubscriptions);
                        Helper.saveLongPref(context, "active-subscriptions-pref", "subs_fetched", System.currentTimeMillis() / 1000);
                        loadActiveSubscriptions();
                    }
                } else {
                    // An error object replaces the cache with an empty list; a network error is
                    // only logged.
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        String msg = error.optString("message");
                        Logger.debug(tag, msg);
                        ArrayList<ActiveSubscriptions> activeSubscriptions = new ArrayList<>();
                        Helper.saveListPref(context, "active-subscriptions-pref", "active_subscriptions", activeSubscriptions);
                        loadActiveSubscriptions();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(tag, error.getLocalizedMessage());
            }
        }, false);
    }

    private void loadVolumes(String id) {
        // A local dialog covers this fetch; the layout stays invisible until bindVolume makes it
        // visible.
        final ProgressDialog loading = new ProgressDialog(activity);
        loading.setCancelable(true);

        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (!loading.isShowing()) {
            loading.setMessage("Loading...");
            loading.setCancelable(true);
            loading.show();
        }

        parentLayout.setVisibility(View.INVISIBLE);
        // Asks for page 1 of the title's volumes, 20 records.
        String url = AppConfiguration.API_BASE_STAGING + "v1/content/titlevolumes/title_id/" + id + "/page/1/record/20";

        NetworkManager.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.debug(tag, "" + response);
                if (loading.isShowing())
                    loading.dismiss();
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONArray data = response.optJSONArray("data");
                    volumeList = parseVolumes(data);
                    if (volumeList != null && volumeList.size() > 0) {
                        // The first volume is treated as the latest and bound. The rest feed the
                        // previous-issue grid: e.g. 5 volumes bind index 0 and list indexes 1 to
                        // 4.
                        bindVolume(volumeList.get(0));
                        if (volumeList.size() > 1) {
                            otherVolumes = new ArrayList<>();
                            for (int i = 1; i < volumeList.size(); i++) {
                                otherVolumes.add(volumeList.get(i));
                            }

                            columnCount = Helper.getColumnCount(context);
                            showPrevIssues(columnCount);

                        }

                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loading.isShowing())
                    loading.dismiss();
                Logger.debug(tag, "" + error.getLocalizedMessage());

            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(tag, "requestCode: " + requestCode);
        Logger.debug(tag, "resultCode: " + resultCode);
        // Only request code 1234 from checkRegistration is handled; the viewer opens when the form
        // returns status true.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1234) {
                if (data != null) {
                    Logger.debug(tag, "data not null");
                    boolean status = data.getBooleanExtra("status", false);
                    Logger.debug(tag, "data not null " + status);

                    if (status) {
                        openViewer();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When this screen was the only one in its task, the home screen opens after finishing, so
        // leaving does not close the app.
        if (this.isTaskRoot()) {
            Helper.openHome(this);
        }
    }

    private void generateLinkAndCheckout(Digicase digicase) {
        String url = AppConfiguration.API_BASE_STAGING + "v2/user/session/generatelink";
        // An empty form is posted; the returned link is used only when status is true and a data
        // object exists.
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.getInstance(context).postForm(url, params, new NetworkManager.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    Logger.debug(tag, "$response");
                    boolean status = response.optBoolean("status");
                    JSONObject data = response.optJSONObject("data");
                    if (status && data != null) {
                        String link = data.optString("link");
                        startDigicaseCheckout(link, digicase);
                    }
                }
            }
        });

    }

    private void startDigicaseCheckout(String link, Digicase digicase) {
        // A return address carrying the digicase id and a source parameter is appended to the
        // generated link before it is handed to the checkout screen.
        link = link + "?ru=http://www.epaper-platform.example/read/digicasecheckout/show/" + digicase.getId() + "?source=com.rnv.tgnews";

        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("digicaseCheckout", true);
        startActivity(intent);

        // Both flags are cleared once checkout starts, so later shelf refreshes do not start it
        // again.
        digicasePending = false;
        pendingLoginRefresh = false;
    }

    private void styleSelectedButton(Button button) {
        String bgColor;
        String txtColor;
        // On a white toolbar the selected button uses the icon colour as fill with white text;
        // otherwise it uses the toolbar colour with icon-coloured text.
        if (appConfiguration.design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")) {
            bgColor = appConfiguration.design.toolbarConfig.iconsColor;
            txtColor = "#ffffff";
        } else {
            bgColor = appConfiguration.design.toolbarConfig.toolbarColor;
            txtColor = appConfiguration.design.toolbarConfig.iconsColor;
        }

        int color = Color.parseColor(bgColor);

        GradientDrawable gd = new GradientDrawable();
        button.setTextColor(Color.parseColor(txtColor));
        gd.setColor(color);
        gd.setCornerRadius(10);
        // The transparent 4-pixel stroke matches the outline style's 4-pixel border, so selected
        // and unselected buttons keep the same border width.
        gd.setStroke(4, Color.TRANSPARENT);
        button.setBackground(gd);
    }

    private void styleOutlineButton(Button button) {
        String txtColor;
        String bgColor;
        // The inverse of the selected style: on a white toolbar the text uses the icon colour on
        // white; otherwise toolbar-coloured text and border on an icon-colour fill.
        if (appConfiguration.design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")) {
            txtColor = appConfiguration.design.toolbarConfig.iconsColor;
            bgColor = appConfiguration.design.toolbarConfig.toolbarColor;
        } else {
            txtColor = appConfiguration.design.toolbarConfig.toolbarColor;
            bgColor = appConfiguration.design.toolbarConfig.iconsColor;
        }

        int color = Color.parseColor(txtColor);
        GradientDrawable gd = new GradientDrawable();
        button.setTextColor(color);
        gd.setColor(Color.parseColor(bgColor));
        gd.setCornerRadius(10);
        gd.setStroke(4, color);
        button.setBackground(gd);
    }

    /**
     * Subscription period option buttons
     */
    private void showPricingButtons() {
        // The single-issue button is always shown here; the period buttons appear only when their
        // price is above zero.
        subscriptionButtonsLayout.setVisibility(View.VISIBLE);
        addToCartLayout.setVisibility(View.VISIBLE);
        addToCartButton.setVisibility(View.VISIBLE);
        singleIssueButton.setVisibility(View.VISIBLE);
        if (hasPricing) {
            // Each price comes from the JSON keys issue, months_1, months_3, months_6 and
            // months_12 through getPrice.
            singleIssuePrice = getPrice("issue");
            oneMonthPrice = getPrice("months_1");
            threeMonthPrice = getPrice("months_3");
            sixMonthPrice = getPrice("months_6");
            yearPrice = getPrice("months_12");

            if (singleIssuePrice > 0.0) {
                singleIssueButton.setVisibility(View.VISIBLE);
                singleIssueButton.setText("Single\nIssue" + System.getProperty("line.separator")
                        + "INR " + singleIssuePrice);
            }

            if (oneMonthPrice > 0.0) {
                // The label joins name and price with the system line separator; e.g. 99.0 gives
                // "1 month", a new line, then "INR 99.0", since a double prints with its decimal.
                oneMonthButton.setVisibility(View.VISIBLE);
                oneMonthButton.setText("1 month" + System.getProperty("line.separator")
                        + "INR " + oneMonthPrice);
            }
            if (threeMonthPrice > 0.0) {
                threeMonthButton.setVisibility(View.VISIBLE);
                threeMonthButton.setText("3 months" + System.getProperty("line.separator")
                        + "INR " + threeMonthPrice);
            }
            if (sixMonthPrice > 0.0) {
                sixMonthButton.setVisibility(View.VISIBLE);
                sixMonthButton.setText("6 months" + System.getProperty("line.separator")
                        + "INR " + sixMonthPrice);
            }
            if (yearPrice > 0.0) {
                yearButton.setVisibility(View.VISIBLE);
                yearButton.setText("12 months" + System.getProperty("line.separator")
                        + "INR " + yearPrice);
            }
        }

    }
}
