/*
 * Marks a home section's category as a banner slot purely by its runtime class. The Reader picks
 * the class from the JSON type, and FeedAdapter checks instanceof BannerADCategory to draw an
 * AdView instead of stories.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ralvotor.whitelabel.entity.Category;

import java.lang.reflect.Type;

/** A home section that is a banner-ad slot, not a category's stories. In the config: a category with type "bannerAds". */
public class BannerADCategory extends Category {

    /** Reads a home section's category as a BannerADCategory when its type is "bannerAds". */
    public static class Reader implements JsonDeserializer<Category> {
        @Override
        public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonElement type = json.getAsJsonObject().get("type");
            // Case is ignored, so "BannerAds" also counts. A missing type key gives a plain
            // Category.
            boolean banner = type != null && "bannerAds".equalsIgnoreCase(type.getAsString());
            // A fresh Gson is used here. The Reader is attached only to HomeSection's field, so
            // this nested parse does not recurse into it.
            return new Gson().fromJson(json, banner ? BannerADCategory.class : Category.class);
        }
    }
}
