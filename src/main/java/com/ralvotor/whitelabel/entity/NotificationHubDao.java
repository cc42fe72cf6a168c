package com.ralvotor.whitelabel.entity;

import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

/** One row of the notification hub: a notification from the server, or a banner ad slot. */
public class NotificationHubDao {
    private String messageType = "";
    private String title;
    private String message;
    private String createdAt;
    private String expireTimestamp;
    private AdView adView;
    private int adLoaded;

    public NotificationHubDao() {
    }

    public NotificationHubDao(JSONObject json) {
        messageType = json.optString("message_type");
        title = json.optString("title");
        message = json.optString("message");
        createdAt = json.optString("created_at");
        expireTimestamp = json.optString("expire_timestamp");
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExpireTimestamp() {
        return expireTimestamp;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    /** Records the banner's outcome: 1 loaded, 0 failed. */
    public void isAdLoaded(int loaded) {
        adLoaded = loaded;
    }
}
