/*
 * Reads one subscription entry from a JSON object using opt accessors, so missing keys give "" or
 * false instead of throwing. The fields are fixed after construction, and the class is
 * Serializable.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

import java.io.Serializable;

/** One of the user's active title subscriptions, from the activesubscriptions JSON of the API. */
public class ActiveSubscriptions implements Serializable {
    private final String titleId;
    private final boolean free;
    private final String startDate;
    private final String endDate;

    public ActiveSubscriptions(JSONObject json) {
        titleId = json.optString("title_id");
        // A missing or non-boolean is_free reads as false.
        free = json.optBoolean("is_free");
        // The dates are kept as the raw strings from the JSON and are not parsed.
        startDate = json.optString("start_date");
        endDate = json.optString("end_date");
    }

    public String getTitleId() {
        return titleId;
    }

    public boolean isFree() {
        return free;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
