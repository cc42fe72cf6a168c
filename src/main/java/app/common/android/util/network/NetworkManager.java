/*
 * One shared Volley request queue for the app. It offers a cached-or-not JSON GET and a form POST
 * whose text reply is parsed into JSON. Both requests attach the stored session key as a header.
 * The singleton keeps the application context, so that it never holds an activity.
 */
package app.common.android.util.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import rwconnect.lib.core.data.SessionStore;

import java.util.HashMap;
import java.util.Map;

/** The app's one JSON client, on Volley. */
public class NetworkManager {

    /** The reply of a form POST. */
    public interface ResponseCallback {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static NetworkManager instance;
    private final RequestQueue queue;
    private Context context;

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext();
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads cannot each create a queue; every call refreshes the stored
     * context from the caller.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** GETs a JSON object; shouldCache lets Volley answer from its cache. */
    public void getJson(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean shouldCache) {
        // The headers are built when Volley asks for them, so a token stored after the request was
        // queued is still sent.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return sessionHeaders();
            }
        };
        request.setShouldCache(shouldCache);
        queue.add(request);
    }

    /** POSTs the params form-encoded and hands the JSON reply to the callback. */
    public void postForm(String url, final HashMap<String, String> params, final ResponseCallback callback) {
        // The reply arrives as text. A body that is not a JSON object makes the constructor throw,
        // and that case is delivered to onError wrapped in a VolleyError, so the callback gets
        // exactly one of the two calls.
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                callback.onSuccess(new JSONObject(response));
            } catch (Exception e) {
                callback.onError(new VolleyError(e));
            }
        }, callback::onError) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the request body; the caller's map is used as it
                // stands.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return sessionHeaders();
            }
        };
        // POST replies are not cached, so every submit reaches the server.
        request.setShouldCache(false);
        queue.add(request);
    }

    /** The header that carries the stored session key, so the server knows the user. */
    public static final String SESSION_HEADER = "Session-Key";

    private Map<String, String> sessionHeaders() {
        Map<String, String> headers = new HashMap<>();
        String sessionKey = SessionStore.getToken(context);
        // With no stored token the header is left out, not sent empty.
        if (sessionKey != null) headers.put(SESSION_HEADER, sessionKey);
        return headers;
    }
}
