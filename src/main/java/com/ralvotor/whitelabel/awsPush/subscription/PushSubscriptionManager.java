/*
 * Posts subscribe and unsubscribe forms to the server and mirrors each result in a private prefs
 * file. Subscribing sends the topic ARN with a per-install endpoint id. On a true status with a
 * subscription ARN, it stores both mappings and sets the ARN on the PushTopic. Unsubscribing looks
 * up the subscription ARN by topic ARN and removes both entries on success. Every failure, whether
 * from the network or a false status, reaches the caller only as onError.
 */
package com.ralvotor.whitelabel.awsPush.subscription;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

import app.common.android.util.network.NetworkManager;

/**
 * Subscribes this device to title push topics through the server. Its prefs file (named after this class) holds
 * title id → topic ARN and topic ARN → subscription ARN, which the title screen reads.
 */
public class PushSubscriptionManager {

    public interface SubscribeCallback {
        void onSubscribed();

        void onError();
    }

    public interface UnsubscribeCallback {
        void onUnsubscribed();

        void onError();
    }

    /**
     * Prefs key of the endpoint id. It shares the file with title ids and topic ARNs, so an entry
     * under the same string would overwrite it.
     */
    private static final String DEVICE_KEY = "device_endpoint";
    private static PushSubscriptionManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private PushSubscriptionManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PushSubscriptionManager.class.getName(), Context.MODE_PRIVATE);
    }

    public static synchronized PushSubscriptionManager getInstance(Context context) {
        // A new instance is created only when the application context changes, and both instances
        // use the same prefs file.
        if (instance == null || instance.context != context.getApplicationContext()) instance = new PushSubscriptionManager(context);
        return instance;
    }

    /** This install's push endpoint, made once. */
    private String endpoint() {
        String endpoint = prefs.getString(DEVICE_KEY, null);
        if (endpoint == null) {
            // The id is "android-" plus a random 36-character UUID, and it stays this install's
            // endpoint until the prefs file is cleared.
            endpoint = "android-" + UUID.randomUUID();
            prefs.edit().putString(DEVICE_KEY, endpoint).apply();
        }
        return endpoint;
    }

    public void subscribe(final PushTopic topic, final String titleId, final SubscribeCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("topic_arn", topic.getTopicArn());
        params.put("endpoint", endpoint());
        NetworkManager.getInstance(context).postForm(AppConfiguration.PUSH_SUBSCRIBE_URL, params, new NetworkManager.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A missing data object reads as an empty ARN, which the next check treats as a
                // failure.
                String subscriptionArn = data == null ? "" : data.optString("subscription_arn");
                if (!response.optBoolean("status") || subscriptionArn.isEmpty()) {
                    callback.onError();
                    return;
                }
                // Writes two entries in one edit, title id to topic ARN and topic ARN to
                // subscription ARN; unsubscribe later reads the second.
                prefs.edit().putString(titleId, topic.getTopicArn()).putString(topic.getTopicArn(), subscriptionArn).apply();
                topic.setSubscriptionArn(subscriptionArn);
                callback.onSubscribed();
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError();
            }
        });
    }

    public void unsubscribe(final String topicArn, final String titleId, final UnsubscribeCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // With no stored subscription for this topic, the server gets an empty subscription_arn.
        // The prefs change only if the server answers with a true status.
        params.put("subscription_arn", prefs.getString(topicArn, ""));
        NetworkManager.getInstance(context).postForm(AppConfiguration.PUSH_UNSUBSCRIBE_URL, params, new NetworkManager.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!response.optBoolean("status")) {
                    callback.onError();
                    return;
                }
                // Removes both entries written by subscribe; the endpoint id stays.
                prefs.edit().remove(titleId).remove(topicArn).apply();
                callback.onUnsubscribed();
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError();
            }
        });
    }
}
