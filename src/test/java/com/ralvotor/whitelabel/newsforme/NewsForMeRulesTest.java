/*
 * Checks the rules behind NewsForMeActivity under Robolectric. Each test starts ApiServer and
 * clears ShadowLog before the activity runs. Some tests open the activity through the helpers
 * open, find and logged from NewsForMeActivityTest, then use waitFor to pump the main looper until
 * the expected texts appear. Others build views directly and inspect them. Preferences are saved
 * before the activity opens, so its first load reads them. The last test starts from
 * MainActivityNewDesign and reads the Intent its button started.
 */
package com.ralvotor.whitelabel.newsforme;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.newsforme.models.AdBannerBinder;
import com.ralvotor.whitelabel.newsforme.models.BannerAdItem;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherService;
import com.rnv.tgnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static com.ralvotor.whitelabel.newsforme.NewsForMeActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules beneath the News For Me screen: the weather city, the audience flag, the ad rows, category opening. */
@RunWith(RobolectricTestRunner.class)
public class NewsForMeRulesTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // Clearing here means the logged checks in a test see only lines written after this point.
        ShadowLog.clear();
    }

    @Test
    public void noSavedCityShowsTheDefaultCityAndAudienceUsersAreTracked() throws Exception {
        // Saved before open so the first load already sees the flag as true. The second test never
        // sets it and expects no nfm_audience line.
        Helper.saveBooleanPref(RuntimeEnvironment.getApplication(), "remote-config-pref", "is_user_part_of_news_for_me_audience", true);
        NewsForMeActivity activity = open();
        // Both texts must be on screen, with no CITY preference saved, before the test goes on.
        // waitFor fails after 30 s.
        waitFor("the default city", () -> find(activity, "Hyderabad") != null && find(activity, "31°C") != null);
        // Checked only once the weather card is filled, so both lines must have been logged by
        // then.
        assertTrue(logged("nfm_audience") && logged("category_name=Sports"));
    }

    @Test
    public void unknownCityFailsTheWeatherCardAndOpenCategoryOpensTheFeed() throws Exception {
        // Written to the preference file named after WeatherService, under key CITY. With this
        // city the weather card must end in its error text instead of a city and temperature.
        Helper.saveStringPref(RuntimeEnvironment.getApplication(), WeatherService.class.getName(), "CITY", "Atlantis");
        NewsForMeActivity activity = open();
        waitFor("the failed weather", () -> find(activity, "Could not load this section") != null);
        // The audience flag was never saved in this test, so the audience line must be absent.
        assertFalse(logged("nfm_audience"));

        // Gson fills only the fields named in the JSON, here the id and the display Name.
        Category category = new Gson().fromJson("{\"categoryId\":\"15\",\"Name\":\"Sports\"}", Category.class);
        activity.openCategory(category, false, 0);
        // Gives the Intent that openCategory started. The category must ride along as a
        // Serializable extra under custom_cat_object, or the cast below fails.
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals("Sports", ((Category) feed.getSerializableExtra("custom_cat_object")).Name);
    }

    @Test
    public void adRowsFollowTheirConfig() {
        // setup() runs the activity through its whole start-up; afterwards it serves only as a
        // Context for the views.
        NewsForMeActivity activity = Robolectric.buildActivity(NewsForMeActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        Gson gson = new Gson();
        new AdBannerBinder(activity, gson.fromJson("{\"enable\":false,\"adUnitID\":\"banner-top\",\"width\":\"320\",\"height\":\"100\"}",
                ProgrammaticAdsConfig.AdConfig.class)).attach(container);
        new BannerAdItem(activity, null).attach(container);
        // Zero children proves both cases add nothing: a disabled config, and a BannerAdItem with
        // a null config.
        assertEquals(0, container.getChildCount());

        // An enabled config with a null container must not throw. Instead it logs an ad_failure
        // with that detail.
        new AdBannerBinder(activity, gson.fromJson("{\"enable\":true}", ProgrammaticAdsConfig.AdConfig.class)).attach(null);
        assertTrue(logged("ad_failure") && logged("detail=ui is null, check code"));
    }

    @Test
    public void theHomeOpensNewsForMe() {
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // Drops activities started during setup, so the next one read is the one the click
        // started.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.open_news_for_me).performClick();
        assertEquals(NewsForMeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
