/*
 * Holds the id of a digicase read from a volume's JSON; it is Serializable so that it can travel
 * inside a GiftItem.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/** A digicase (a purchasable bundle) attached to a volume. */
public class Digicase implements Serializable {
    private String id;

    public Digicase(JSONObject json) {
        // A null object, which optJSONObject gives for a non-object array entry, leaves id null.
        if (json == null) return;
        id = json.optString("id");
    }

    public String getId() {
        return id;
    }
}
