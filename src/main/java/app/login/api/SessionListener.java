/*
 * Callback for ApiRequest results: either the parsed reply or the Volley error with its tag, then
 * the finish signal.
 */
package app.login.api;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/** Receives the results of an {@link ApiRequest}, under the tag the request was sent with. */
public interface SessionListener {
    void onVolleyError(VolleyError error, String requestToken);

    void onResponse(JSONObject response, String requestToken);

    void onRequestFinished();
}
