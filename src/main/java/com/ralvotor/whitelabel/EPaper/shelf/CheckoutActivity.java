/*
 * Shows one of two screens, chosen from the launching intent. When digicaseCheckout is true and a
 * url extra is present, a JavaScript-enabled WebView loads that page. Otherwise a plain TextView
 * is filled with the cart fetched from CART_URL plus the session token. The cart response carries
 * either a data object with items and a total, printed as INR lines, or an error object whose
 * message is shown.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

import app.common.android.util.network.NetworkManager;
import rwconnect.lib.core.data.SessionStore;

/** Checkout: the page at extra "url" (a digicase checkout link) in a WebView, else the user's cart and its total. */
public class CheckoutActivity extends CommonActivity {
    TextView cartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Both conditions are needed; a url without the flag falls through to the cart view.
        if (getIntent().getBooleanExtra("digicaseCheckout", false) && url != null) {
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient());
            setContentView(webView);
            webView.loadUrl(url);
            // Returning here leaves cartView null, because the cart branch never runs.
            return;
        }
        cartView = new TextView(this);
        setContentView(cartView);
        NetworkManager.getInstance(this).getJson(AppConfiguration.getInstance(this).CART_URL + SessionStore.getToken(this), response -> {
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                JSONObject error = response.optJSONObject("error");
                // With neither data nor error in the response, the view is set to an empty string.
                cartView.setText(error == null ? "" : error.optString("message"));
                return;
            }
            StringBuilder text = new StringBuilder();
            JSONArray items = data.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // Each item becomes one line. For example, name "Issue" with price 49.5 gives
                // "Issue  INR 49.50" followed by a line separator. Locale.ENGLISH keeps the
                // decimal point a dot.
                text.append(item.optString("name")).append(String.format(Locale.ENGLISH, "  INR %.2f%n", item.optDouble("price")));
            }
            // A missing price or total reads as NaN from optDouble and is printed as "NaN".
            text.append(String.format(Locale.ENGLISH, "Total: INR %.2f", data.optDouble("total")));
            cartView.setText(text);
        }, error -> cartView.setText(error.toString()), false);
    }
}
