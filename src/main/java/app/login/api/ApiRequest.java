/*
 * Sends a form POST through NetworkManager and passes the outcome to a SessionListener. The
 * request tag goes with the outcome, so one listener can tell several kinds of request apart. A
 * success and an error are each followed by onRequestFinished, in that order.
 */
package app.login.api;

import android.content.Context;

import app.common.android.util.network.NetworkManager;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;

/** A form POST of the login library; the reply goes to the listener under the request's tag. */
public class ApiRequest {
    private final Context context;
    private final SessionListener listener;

    public ApiRequest(Context context, SessionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String url, final String requestTag, HashMap<String, String> params) {
        // The tag is captured per call, so overlapping posts from one ApiRequest each report under
        // their own tag.
        NetworkManager.getInstance(context).postForm(url, params, new NetworkManager.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onResponse(response, requestTag);
                listener.onRequestFinished();
            }

            @Override
            public void onError(VolleyError error) {
                listener.onVolleyError(error, requestTag);
                listener.onRequestFinished();
            }
        });
    }
}
