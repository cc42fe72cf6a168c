/*
 * Fetches feed JSON through NetworkManager and turns its story arrays into DataModel pages for the
 * caller's SuccessCallback. A caller gets the shared loader from getInstance and calls load. load
 * builds the home or category URL and, when fresh, brackets the request with
 * setFreshLoading(true/false). It then passes each matching story array to report, which builds
 * NewsStory objects and fires onSuccess. Every path of one load call ends in either at least one
 * onSuccess or exactly one onError.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;

import app.common.android.util.network.NetworkManager;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads feed pages from the server: in home mode one request for the home, reported once per section whose
 * category it holds; otherwise page pageNumber (20 stories) of the one category. An empty page, a failed request
 * or no network reports an error.
 */
public class FeedLoader {

    public interface LoadingListener {
        void setFreshLoading(boolean loadingFresh);
    }

    public interface SuccessCallback {
        void onSuccess(ArrayList<DataModel> data, int section, boolean multiHome);
    }

    public interface ErrorCallback {
        void onError();
    }

    /**
     * One loader per process, replaced whenever a caller's application context differs from the
     * one it holds.
     */
    private static FeedLoader instance;
    private final Context context;

    private FeedLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FeedLoader getInstance(Context context) {
        // Application contexts are compared, so any Activity of the same app gets the same loader.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FeedLoader(context);
        }
        return instance;
    }

    public void load(boolean multiHome, int pageNumber, ArrayList<Category> categories, SuccessCallback onSuccess,
                     ErrorCallback onError, LoadingListener loadingListener, boolean homeMode, boolean fresh) {
        // Checked before the loading flag is touched, so an early error never leaves
        // setFreshLoading(true) without its matching false.
        if (!Helper.isNetworkAvailable(context) || categories.isEmpty()) {
            onError.onError();
            return;
        }
        if (fresh) loadingListener.setFreshLoading(true);
        String key = AppConfiguration.getInstance(context).websiteKey;
        // Category mode uses only categories.get(0). For example, id "7" and pageNumber 3 give
        // FEED_CATEGORY_URL + key + "/cid/7/page/3/record/20".
        String url = homeMode ? AppConfiguration.FEED_HOME_URL + key
                : AppConfiguration.FEED_CATEGORY_URL + key + "/cid/" + categories.get(0).categoryId + "/page/" + pageNumber + "/record/20";
        NetworkManager.getInstance(context).getJson(url, response -> {
            if (fresh) loadingListener.setFreshLoading(false);
            boolean reported = false;
            // A missing or false status leaves data null, which skips both branches below and ends
            // in onError.
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            if (data != null && !homeMode) reported = report(categories.get(0), data, 0, multiHome, onSuccess);
            // In home mode every item is compared with every category. A category listed twice is
            // reported for each of its sections, with section being its index in categories.
            for (int i = 0; data != null && homeMode && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                for (int section = 0; section < categories.size(); section++) {
                    if (item.optString("categoryId").equals(categories.get(section).categoryId)) {
                        // The non-short-circuit |= still calls report for later sections once one
                        // has succeeded.
                        reported |= report(categories.get(section), item.optJSONArray("stories"), section, multiHome, onSuccess);
                    }
                }
            }
            // For example, a home reply whose matching "stories" arrays are all empty reports
            // nothing and ends here.
            if (!reported) onError.onError();
        }, error -> {
            if (fresh) loadingListener.setFreshLoading(false);
            onError.onError();
        }, false);
    }

    /**
     * Returns whether onSuccess was called; only postId, guid, postType and title are filled from
     * each story.
     */
    private static boolean report(Category category, JSONArray stories, int section, boolean multiHome, SuccessCallback onSuccess) {
        ArrayList<NewsStory> list = new ArrayList<>();
        for (int i = 0; stories != null && i < stories.length(); i++) {
            JSONObject json = stories.optJSONObject(i);
            NewsStory story = new NewsStory();
            story.postId = json.optString("post_id");
            story.guid = json.optString("guid");
            story.postType = json.optString("post_type");
            story.setTitle(json.optString("title"));
            list.add(story);
        }
        // A null or empty stories array produces no callback, letting load decide on onError.
        if (list.isEmpty()) return false;
        ArrayList<DataModel> data = new ArrayList<>();
        data.add(new DataModel(category, list, category.designType, null));
        onSuccess.onSuccess(data, section, multiHome);
        return true;
    }
}
