/*
 * Builds the News For Me list and fills it from the server. onCreate attaches
 * NewsForMeEpoxyController's adapter to a vertical RecyclerView, then requests NEWS_FOR_ME_URL +
 * "sections". The reply goes to showSections, which decodes the design-code map and the section
 * list with Gson and passes both to the controller. A failed request only shows the no-network
 * toast and leaves the list empty. openCategory starts CustomCategoryActivity for a tapped
 * category.
 */
package com.ralvotor.whitelabel.newsforme;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.NewsForMeSection;
import com.ralvotor.whitelabel.newsforme.controller.NewsForMeEpoxyController;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import app.common.android.util.network.NetworkManager;

/** The personalised "News For Me" screen: the server's sections, one card each, through NewsForMeEpoxyController. */
public class NewsForMeActivity extends CommonActivity {
    NewsForMeEpoxyController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_for_me);
        setTitle(R.string.nfm_title);
        // The returned instance is not kept; the call runs before any AppConfiguration constant is
        // read below.
        AppConfiguration.getInstance(this);
        controller = new NewsForMeEpoxyController(this);
        RecyclerView list = findViewById(R.id.nfm_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the request, so the reply has a list to fill.
        list.setAdapter(controller.getAdapter());
        NetworkManager.getInstance(this).getJson(AppConfiguration.NEWS_FOR_ME_URL + "sections", this::showSections,
                error -> Helper.showToast(this, AppConfiguration.NO_NETWORK_TOAST), false);
    }

    /** The reply's designCodes map section types to design codes; its sections become the cards. */
    void showSections(JSONObject reply) {
        JSONObject data = reply.optJSONObject("data");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic map type, which a plain Class
        // argument would lose.
        HashMap<String, Integer> designCodes = gson.fromJson(data.optJSONObject("designCodes").toString(), new TypeToken<HashMap<String, Integer>>() { }.getType());
        List<NewsForMeSection> sections = gson.fromJson(data.optJSONArray("sections").toString(), new TypeToken<List<NewsForMeSection>>() { }.getType());
        // The code map is handed over before setData, so it is already present when the sections
        // arrive.
        controller.setSectionsHashMap(designCodes);
        controller.setData(sections);
    }

    /** Opens the category's feed. */
    public void openCategory(Category category, boolean fromDrawer, int index) {
        // Only the category is passed on, under the extra key custom_cat_object.
        startActivity(new Intent(this, CustomCategoryActivity.class).putExtra("custom_cat_object", category));
    }
}
