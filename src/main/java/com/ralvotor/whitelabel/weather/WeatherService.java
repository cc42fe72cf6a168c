/*
 * Requests the weather JSON of a city from the NEWS_FOR_ME_URL server through the shared
 * NetworkManager, handing the reply to the caller's listeners.
 */
package com.ralvotor.whitelabel.weather;

import android.content.Context;

import com.android.volley.Response;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

import app.common.android.util.network.NetworkManager;

/** Loads the weather of a city; the chosen city is saved under "CITY" in the prefs file named after this class. */
public class WeatherService {
    private final Context context;

    public WeatherService(Context context) {
        this.context = context;
    }

    /** An empty city asks for the server's default city. */
    public void load(String city, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Null becomes "" before encoding. Uri.encode escapes spaces and slashes, e.g. "New York"
        // becomes "New%20York", so the city stays one path segment.
        NetworkManager.getInstance(context).getJson(AppConfiguration.NEWS_FOR_ME_URL + "weather/" + android.net.Uri.encode(city == null ? "" : city), listener, errorListener, false);
    }
}
