/*
 * Holds one volume (issue) of a title, read from a JSON object of the volume API. It is
 * Serializable, so that it can be passed whole in an intent. Most fields are plain strings taken
 * with optString, so a missing key becomes an empty string. The exceptions are redirect_url, which
 * becomes null when absent or null, and price_json and price, which have their own defaults.
 * hasPricing combines the skip flag and the price JSON, and several getters are other names for
 * the same field.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** One volume (issue) of a title, from the volume JSON of the API. */
public class GiftItem implements Serializable {
    private String titleId;
    private String titleType;
    private String privateGroup;
    private String category;
    private String language;
    private String titleName;
    private String description;
    private String volumeId;
    private String volumeName;
    private String shortDescription;
    private String coverUrl;
    private String imageUrl;
    private String redirectUrl;
    private String shopUrl;
    private String priceJson;
    private boolean skipPricing;
    private String priceType;
    private String price;
    private String publicationName;
    private String publishedDate;
    /**
     * Final and filled only by the constructor, so it is an empty list, never null, even when the
     * JSON is null.
     */
    private final ArrayList<Digicase> digicases = new ArrayList<>();

    public GiftItem(JSONObject json) {
        // A null object leaves every string field null and skipPricing false, unlike a missing
        // key, which gives an empty string.
        if (json == null) return;
        titleId = json.optString("title_id");
        titleType = json.optString("title_type");
        privateGroup = json.optString("private_group");
        category = json.optString("category");
        language = json.optString("language");
        titleName = json.optString("title_name");
        description = json.optString("description");
        volumeId = json.optString("volume_id");
        volumeName = json.optString("volume_name");
        shortDescription = json.optString("short_description");
        coverUrl = json.optString("cover_url");
        imageUrl = json.optString("image_url");
        // isNull is true for both a missing key and a JSON null, so both give null rather than the
        // empty string or the text "null".
        redirectUrl = json.isNull("redirect_url") ? null : json.optString("redirect_url");
        shopUrl = json.optString("shop_url");
        // A missing key gives "{}", which hasPricing accepts.
        priceJson = json.optString("price_json", "{}");
        skipPricing = json.optBoolean("skip_pricing");
        priceType = json.optString("price_type");
        // A missing price reads as "0".
        price = json.optString("price", "0");
        publicationName = json.optString("publication_name");
        publishedDate = json.optString("published_date");
        JSONArray cases = json.optJSONArray("digicases");
        // A missing or non-array digicases field leaves the list empty; non-object entries become
        // Digicase objects with a null id.
        for (int i = 0; cases != null && i < cases.length(); i++) {
            digicases.add(new Digicase(cases.optJSONObject(i)));
        }
    }

    /**
     * Priced unless skip_pricing is true or the price JSON is empty or the text "null". optString
     * returns a JSON null as that text, so {"price_json": null} gives false, while a missing key
     * gives "{}" and true.
     */
    public boolean hasPricing() {
        return !skipPricing && priceJson != null && !priceJson.isEmpty() && !"null".equals(priceJson);
    }

    public String getTitleId() {
        return titleId;
    }

    /** The same title id, under the name the custom form reads. */
    public String getTitleID() {
        return titleId;
    }

    public String getTitleType() {
        return titleType;
    }

    public String getPrivateGroup() {
        return privateGroup;
    }

    public String getCategory() {
        return category;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitleName() {
        return titleName;
    }

    /** The product title shown for the volume. */
    public String getTitle() {
        return titleName;
    }

    public String getDescription() {
        return description;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns the cover URL, the same field as getCoverUrl.
     */
    public String getCoverImageUrl() {
        return coverUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public String getPriceJson() {
        return priceJson;
    }

    public boolean isSkipPricing() {
        return skipPricing;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }

    public ArrayList<Digicase> getDigicases() {
        // The list itself is returned, so changes by a caller show in this item.
        return digicases;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    @Override
    public String toString() {
        return titleName;
    }
}
