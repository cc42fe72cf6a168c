/*
 * A notification hub row, built either from one server JSON object or blank through the
 * no-argument constructor for an ad slot. Every JSON value is read as a string, and missing keys
 * become "".
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/** One row of the notification hub: a notification from the server, or a banner ad slot. */
public class NotificationHubDao extends AdSlot {
    /**
     * Initialised to "" so that a slot built without JSON still has a non-null type.
     */
    private String messageType = "";
    private String title;
    private String message;
    private String createdAt;
    private String expireTimestamp;

    public NotificationHubDao() {
    }

    public NotificationHubDao(JSONObject json) {
        // optString also turns numbers and booleans into text, so a numeric expire_timestamp
        // arrives as digits.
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
}
