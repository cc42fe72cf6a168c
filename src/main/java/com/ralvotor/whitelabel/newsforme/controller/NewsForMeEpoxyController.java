/*
 * Builds the list of feed rows for a "news for me" screen from a list of NewsForMeSection objects,
 * one model per recognised section. For each section, the section's type string is looked up in a
 * map supplied through setSectionsHashMap to get a numeric design code. A section impression is
 * then recorded, and a switch on that code configures one model and adds it. Some codes reuse the
 * AutoModel fields, which the companion helper replaces with fresh instances before every build;
 * others create a new model per section, whose id is the section's position. setSectionsHashMap
 * must be called before the first build, because every section reads the map and a null map throws
 * a NullPointerException.
 */
package com.ralvotor.whitelabel.newsforme.controller;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.epoxy.AutoModel;
import com.airbnb.epoxy.TypedEpoxyController;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDataProvider;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.NewsForMeSection;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.mvp.BannerPresenter;
import com.ralvotor.whitelabel.mvp.FabricatePresenter;
import com.ralvotor.whitelabel.mvp.CategoryClickListener;
import com.ralvotor.whitelabel.newsforme.models.BannerAdEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.BannerAdItem;
import com.ralvotor.whitelabel.newsforme.models.BannerEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.FabricateEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.FeedPostsEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.GoodNewsEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.GreetingsEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.HoroscopeEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.MyNewsEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.AdBannerBinder;
import com.ralvotor.whitelabel.newsforme.models.TopAdsModel_;
import com.ralvotor.whitelabel.newsforme.models.WeatherModel_;
import com.ralvotor.whitelabel.newsforme.models.WeblinkModel_;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherService;

import app.common.android.util.log.Logger;
import common.kit.core.weblink.WeblinkPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Calling setData with a list on this TypedEpoxyController makes Epoxy run buildModels with that
 * same list.
 */
public class NewsForMeEpoxyController extends TypedEpoxyController<List<NewsForMeSection>> {

    /**
     * This is the FragmentActivity passed to the constructor; it serves analytics, preferences,
     * presenters and the startActivity call in the category listener.
     */
    private final Context context;

    /**
     * Keyed by a section's position in the list given to buildModels, not by its sectionId.
     */
    HashMap<Integer, ArrayList<NewsStory>> loadedSections = new HashMap<>();

    /**
     * Each AutoModel field is replaced by the helper with a new instance that has a fixed negative
     * id, from -1 to -11, before every build; assigning one here or changing its id makes the next
     * build throw.
     */
    @AutoModel
    MyNewsEpoxyModel myNewsEpoxyModel;
    @AutoModel
    TopAdsModel_ topAdsEpoxyModel_;
    @AutoModel
    BannerAdEpoxyModel bannerAdEpoxyModel_;
    @AutoModel
    GoodNewsEpoxyModel goodNewsEpoxyModel;
    @AutoModel
    WeatherModel_ weatherEpoxyModel;
    @AutoModel
    GreetingsEpoxyModel greetingsEpoxyModel;
    @AutoModel
    FeedPostsEpoxyModel feedPostsEpoxyModel;
    @AutoModel
    HoroscopeEpoxyModel horoscopeEpoxyModel;
    @AutoModel
    WeblinkModel_ weblinkEpoxyModel;
    @AutoModel
    BannerEpoxyModel bannerEpoxyModel;
    @AutoModel
    FabricateEpoxyModel fabricateEpoxyModel;
    /**
     * Maps a section's sectionType string to its design code; a missing key is treated as code 0.
     */
    private HashMap<String, Integer> sectionTypeHashMap;


    /**
     * Both model building and diffing use Epoxy's shared async background handler, so buildModels
     * runs off the main thread.
     */
    public NewsForMeEpoxyController(FragmentActivity activityContext) {
        super(com.airbnb.epoxy.EpoxyAsyncUtil.getAsyncBackgroundHandler(), com.airbnb.epoxy.EpoxyAsyncUtil.getAsyncBackgroundHandler());
        setDebugLoggingEnabled(true);
        this.context = activityContext;

    }


    /**
     * Only stores the reference; nothing is rebuilt until the controller's data is set again.
     */
    public void setSectionsHashMap(HashMap<String, Integer> sectionTypeHashMap) {
        this.sectionTypeHashMap = sectionTypeHashMap;
    }

    /**
     * For the models built fresh per section (designs 31, 28, 37) the section's position becomes the
     * item id; the AutoModel fields keep the ids their helper gives them. An empty list builds no models.
     */
    @Override
    protected void buildModels(List<NewsForMeSection> sectionList) {


        // The loop index i becomes the id for per-section models, so the same list order gives the
        // same ids on every rebuild.
        for (int i = 0; i < sectionList.size(); i++) {
            NewsForMeSection section = sectionList.get(i);
            buildUiAccordingToSectionType(section, i);
        }


    }

    /**
     * Resolves the design code for one section, records an impression, and adds at most one model
     * for it.
     */
    private void buildUiAccordingToSectionType(NewsForMeSection section, int index) {
        // A sectionType absent from the map yields null here, which the next check turns into 0.
        Integer design = sectionTypeHashMap.get(section.sectionType);

        // Example: a sectionType with no entry gives null, then 0; the section is still logged and
        // tracked, but it adds no model.
        if (design == null) {
            design = 0;
        }
        Logger.debug("NewsForMeEpoxyController", "design name- " + section.sectionType + " design value- " + design);

        // Runs before the design check, so every section is tracked on every build, including
        // sections that add no model and rebuilds of the same data.
        AnalyticsTracker.getInstance(context).trackSectionImpression(section.sectionId, section.sectionType, section.sectionType);


        if (design != 0) {
            // design codes not listed here add no model
            switch (design) {
                case 42:
                    myNewsEpoxyModel.setCategory(section.category);
                    myNewsEpoxyModel.setCategoryConfig(section.categoryConfig);
                    myNewsEpoxyModel.addTo(this);
                    break;
                case 22:
                    bannerEpoxyModel.setCategory(section.category);
                    bannerEpoxyModel.setPresenter(new BannerPresenter(context, section.category));
                    bannerEpoxyModel.addTo(this);
                    break;
                case 31:
                    // Each level is checked for null; if any level is missing, the BannerAdItem
                    // receives a null config.
                    BannerAdConfig bannerAdConfig = (AppConfiguration.getInstance().platFormConfig != null && AppConfiguration.getInstance().platFormConfig.feedsAdsConfig != null && AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.bannerAdConfig != null) ?
                            AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.bannerAdConfig : null;
                    BannerAdItem bannerAdItem = new BannerAdItem(context, bannerAdConfig);
                    BannerAdEpoxyModel bannerAdEpoxyModel = new BannerAdEpoxyModel();
                    bannerAdEpoxyModel.setBannerAdItem(bannerAdItem);
                    // Example: the section at position 3 gets id 3. Positions are never negative,
                    // so these ids cannot clash with the AutoModel ids from -1 to -11.
                    bannerAdEpoxyModel.id(index);
                    bannerAdEpoxyModel.addTo(this);
                    break;
                case 28:
                    // The check stops at programmaticAdsConfig, so topAdConfig itself can still be
                    // null when it reaches AdBannerBinder.
                    ProgrammaticAdsConfig.AdConfig topAdConfig = (AppConfiguration.getInstance().platFormConfig != null && AppConfiguration.getInstance().platFormConfig.feedsAdsConfig != null && AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.programmaticAdsConfig != null) ?
                            AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.programmaticAdsConfig.topAdConfig : null;
                    AdBannerBinder adBannerBinder = new AdBannerBinder(context, topAdConfig);
                    TopAdsModel_ topAdsEpoxyModel = new TopAdsModel_();
                    topAdsEpoxyModel.topAdWork(adBannerBinder);
                    topAdsEpoxyModel.id(index);
                    topAdsEpoxyModel.addTo(this);
                    break;


                case 46:
                    greetingsEpoxyModel.addTo(this);
                    break;
                case 25:
                    // Reads the city stored under the key "CITY" in the preference store named by
                    // WeatherService's class name.
                    String savedCity = Helper.getStringPreference(context, WeatherService.class.getName(), "CITY");

                    // A new WeatherService is created on every build for this section.
                    WeatherService weatherService = new WeatherService(context);
                    weatherEpoxyModel.weatherWork(weatherService);
                    weatherEpoxyModel.city(savedCity);
                    weatherEpoxyModel.category(section.category);
                    weatherEpoxyModel.addTo(this);
                    break;
                case 26:
                    horoscopeEpoxyModel.setCategoryConfig(section.categoryConfig);
                    horoscopeEpoxyModel.setDataProvider(new HoroscopeDataProvider(context));
                    horoscopeEpoxyModel.addTo(this);

                    break;

                // Design codes 35 and 43 share the same good-news model and setup.
                case 35:
                case 43:
                    ArrayList<NewsStory> stories = loadedSections.get(index);
                    if (loadedSections.get(index) != null) {
                        stories.size();
                    }
                    goodNewsEpoxyModel.setCategory(section.category);
                    goodNewsEpoxyModel.setCategoryConfig(section.categoryConfig);
                    goodNewsEpoxyModel.addTo(this);
                    break;
                case 24:
                    weblinkEpoxyModel.category(section.category);
                    weblinkEpoxyModel.webviewCardWork(new WeblinkPresenter(context));
                    weblinkEpoxyModel.addTo(this);
                    break;
                case 44:
                    fabricateEpoxyModel.setCategory(section.category);
                    fabricateEpoxyModel.setPresenter(new FabricatePresenter(context));
                    fabricateEpoxyModel.addTo(this);
                    break;
                case 37:
                    // A click opens CustomCategoryActivity with the clicked category under the
                    // extra "custom_cat_object".
                    CategoryClickListener categoryClickListener = new CategoryClickListener(context) {
                        @Override
                        public void onCategoryClick(Category category) {
                            int parentIndex = category.getParentIndex();
                            int childeIndex = category.getChildeIndex();

                            NewsForMeEpoxyController.this.context.startActivity(new Intent(NewsForMeEpoxyController.this.context, CustomCategoryActivity.class).putExtra("custom_cat_object", category));


                        }
                    };
                    // Tracks only users flagged in the stored remote config preference, which
                    // defaults to false. section.category must be non-null here or this line throws.
                    if (Helper.getBooleanPref(context, "remote-config-pref", "is_user_part_of_news_for_me_audience", Boolean.FALSE)) {
                        AnalyticsTracker.getInstance(context).trackNewsForMeAudience(section.category.categoryId, section.category.Name);
                    }
                    // This local variable hides the AutoModel field of the same name, so the field
                    // keeps its id -7 and is not added here.
                    FeedPostsEpoxyModel feedPostsEpoxyModel = new FeedPostsEpoxyModel();
                    feedPostsEpoxyModel.setCategory(section.category);
                    feedPostsEpoxyModel.setCategoryConfig(section.categoryConfig);
                    feedPostsEpoxyModel.setCategoryClickListener(categoryClickListener);
                    // The id is the section's position, as in cases 31 and 28.
                    feedPostsEpoxyModel.id(index);
                    feedPostsEpoxyModel.addTo(this);
                    break;

            }
        }
    }
}
