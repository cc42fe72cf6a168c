/*
 * Requests the horoscope JSON from NEWS_FOR_ME_URL with "horoscope" appended and passes the
 * response or error straight to the caller's Volley listeners. It does no parsing and keeps no
 * state besides the context.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.content.Context;

import com.android.volley.Response;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

import app.common.android.util.network.NetworkManager;

/** Loads today's horoscope for every sign. */
public class HoroscopeDataProvider {
    private final Context context;

    public HoroscopeDataProvider(Context context) {
        this.context = context;
    }

    public void load(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        NetworkManager.getInstance(context).getJson(AppConfiguration.NEWS_FOR_ME_URL + "horoscope", listener, errorListener, false);
    }
}
