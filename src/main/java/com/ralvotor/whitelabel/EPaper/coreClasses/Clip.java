/*
 * Holds one clip read from a JSON object of the clips API. It is Serializable, so that a list of
 * clips can be passed between activities in an intent.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/** A clip (an article cut from a volume's page), from the clips JSON of the API. */
public class Clip implements Serializable {
    private final String id;
    private final String title;
    private final String imageUrl;
    private final String volumeName;

    public Clip(JSONObject json) {
        // optString gives an empty string for a missing key, so no field is ever null.
        id = json.optString("clip_id");
        title = json.optString("title");
        imageUrl = json.optString("image_url");
        volumeName = json.optString("volume_name");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVolumeName() {
        return volumeName;
    }
}
