/*
 * Builds the web-link URL for a category and fetches it as JSON through NetworkManager. The reply
 * and any error go straight to the caller's listeners.
 */
package base.kit.app.webview;

import android.content.Context;

import com.android.volley.Response;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;

import org.json.JSONObject;

import app.common.android.util.network.NetworkManager;

/** Loads the web link of a category for the web-link card. */
public class WebviewCardWork {
    protected final Context context;

    public WebviewCardWork(Context context) {
        this.context = context;
    }

    public void load(Category category, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Caching is off, so each card load asks the server again.
        NetworkManager.getInstance(context).getJson(AppConfiguration.NEWS_FOR_ME_URL + "weblink/" + category.categoryId, listener, errorListener, false);
    }
}
