/*
 * Holds the app's configuration as a Gson-mapped object loaded once from an asset, and derives
 * every endpoint URL from one base into static fields. Gson fills only the instance fields from
 * matching JSON keys; it skips static fields, which only setUrls writes. getInstance(Context) must
 * run before anything reads the static URLs or calls the no-argument getInstance.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.entity.designConfigs.DesignConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration, read once from the config asset (assets/app_config.json).
 * Every API URL is built on one setting, the asset's apiBaseUrl; the system property
 * {@link #API_BASE_PROPERTY}, when set, points it elsewhere (a run or a test sets it to the server replacement).
 */
public class AppConfiguration {

    public static final String API_BASE_PROPERTY = "tgnews.api.base";
    private static final String CONFIG_ASSET = "app_config.json";

    /**
     * Null until a load succeeds. A failed load leaves it null, so the next call tries again.
     */
    private static AppConfiguration instance;

    public static String BUILD_BASED_BASE_API;
    public static String API_BASE_POSTREQ;
    public static String API_BASE_STAGING;
    public static String NO_NETWORK_TOAST;
    public static String FABRICATED_API_URL;

    public String apiBaseUrl;
    public String appName;
    public String websiteKey;
    public PlatformConfig platFormConfig;
    public DesignConfig design;

    /** Loads the configuration on the first call; later calls return the loaded one. */
    public static synchronized AppConfiguration getInstance(Context context) {
        if (instance == null) {
            // try-with-resources closes the asset stream on both success and failure.
            try (InputStream in = context.getApplicationContext().getAssets().open(CONFIG_ASSET)) {
                // Reads the whole asset as UTF-8. Gson matches fields to JSON keys by name and
                // ignores keys that have no field.
                AppConfiguration config = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), AppConfiguration.class);
                // The system property wins over the asset. If neither is set, base is null and
                // every URL becomes "null" followed by its path.
                config.setUrls(System.getProperty(API_BASE_PROPERTY, config.apiBaseUrl));
                // Assigned only after parsing and setUrls succeed, so a failure never leaves a
                // half-built instance in place.
                instance = config;
            } catch (Exception e) {
                // Any failure becomes an unchecked exception: a missing asset, bad JSON, or a null
                // parse result that makes setUrls throw.
                throw new IllegalStateException("Cannot read the config asset " + CONFIG_ASSET, e);
            }
        }
        return instance;
    }

    /** The configuration loaded by {@link #getInstance(Context)}. */
    public static AppConfiguration getInstance() {
        // Never loads anything. It returns null until getInstance(Context) has completed once.
        return instance;
    }

    private void setUrls(String base) {
        // The three base aliases all hold the same server address.
        BUILD_BASED_BASE_API = base;
        API_BASE_POSTREQ = base;
        API_BASE_STAGING = base;
        // Copies the asset's toast text into a static field so it can be read without the
        // instance.
        NO_NETWORK_TOAST = noNetworkToast;
        ALL_ISSUE_URL = base + "v1/content/allissues/title_id/";
        SINGLE_TITLE_CLIPS_URL = base + "v1/content/titleclips/title_id/";
        addCartUrl = base + "v1/user/cart/add";
        SAVE_TITLE_FOR_SUBSCRIBE_API = base + "v1/push/titletopic/title_id/";
        PUSH_SUBSCRIBE_URL = base + "v1/push/subscribe";
        PUSH_UNSUBSCRIBE_URL = base + "v1/push/unsubscribe";
        DIGICASE_URL = base + "v1/content/digicase/id/";
        CART_URL = base + "v1/user/cart/session_key/";
        userShelfApi = base + "v1/user/shelf/checkvolume/";
        userProfileApi = base + "v1/user/profile/session_key/";
        ACTIVE_SUBSCRIPTIONS_URL = base + "v2/user/shelf/activesubscriptions";
        NEWS_FOR_ME_URL = base + "v1/newsforme/";
        NOTIFICATION_HUB_URL = base + "v1/notifications/";
        FABRICATED_API_URL = base + "v1/fabricated/posts/";
        FEED_HOME_URL = base + "v1/feed/home/";
        FEED_CATEGORY_URL = base + "v1/feed/category/";
        // The active poll and active category poll URLs are the same string.
        ACTIVE_POLL_URL = base + "v1/polls/active/";
        ACTIVE_CATEGORY_POLL_URL = base + "v1/polls/active/";
        ACCOUNT_API = base + "v1/user/";
        SESSION_DESTROY_API = base + "v2/user/session/destroy/";
    }

    /**
     * Filled by Gson during fromJson, which runs before setUrls copies it into NO_NETWORK_TOAST.
     */
    public String noNetworkToast;

    public static String ALL_ISSUE_URL;
    public static String SINGLE_TITLE_CLIPS_URL;
    public static String addCartUrl;
    public static String SAVE_TITLE_FOR_SUBSCRIBE_API;
    public static String PUSH_SUBSCRIBE_URL;
    public static String PUSH_UNSUBSCRIBE_URL;
    public static String DIGICASE_URL;
    public static String CART_URL;
    /**
     * These "" defaults survive when the asset omits the keys, because Gson builds the object with
     * the default constructor before setting any fields.
     */
    public String prefixStringToRemove = "";
    public String sufixStringToRemove = "";
    /**
     * Reads false when the asset omits the key.
     */
    public boolean pushNotificationEnabled;

    public boolean isPushNotificationEnabled() {
        return pushNotificationEnabled;
    }
    /** + "session_key/<key>/vol_id/<volumeId>": whether the volume is on the user's shelf. */
    public static String userShelfApi;
    /** + session key: the user's profile. */
    public String userProfileApi;
    /** The session's active subscriptions. */
    public static String ACTIVE_SUBSCRIPTIONS_URL;
    public static String NEWS_FOR_ME_URL;
    public static String NOTIFICATION_HUB_URL;
    /** The content languages ChooseLanguage offers: code to name, in the asset's order. */
    public java.util.LinkedHashMap<String, String> languages;
    public static String FEED_HOME_URL;
    public static String FEED_CATEGORY_URL;
    public static String ACTIVE_POLL_URL;
    public static String ACTIVE_CATEGORY_POLL_URL;
    /** The login library's account endpoints (v1/user/...) and SessionManager's session destroy. */
    public static String ACCOUNT_API;
    public static String SESSION_DESTROY_API;
}
