/*
 * Tests NewsForMeActivity against the local ApiServer: which card each section of the reply
 * becomes, what each card shows, where taps lead and that setting the data again rebuilds the
 * cards. open() waits for the Epoxy controller's 11 cards and makes the list tall enough for every
 * card to be bound. The helpers below it walk the list's whole view tree to find a text, an ad
 * view or a WebView, and logged() reads the analytics lines in ShadowLog. ShadowLog is cleared
 * before each test, so those checks only see the test's own events.
 */
package com.ralvotor.whitelabel.newsforme;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyModel;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.newsforme.models.*;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.ApiServer;

import static com.rnv.tgnews.Waits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The News For Me screen against the server replacement: its sections, each card's data, a second setData. */
@RunWith(RobolectricTestRunner.class)
public class NewsForMeActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowLog.clear();
    }

    /** Opens the screen, waits for its 11 cards and makes the list tall enough to show them all. */
    static NewsForMeActivity open() throws InterruptedException {
        NewsForMeActivity activity = Robolectric.buildActivity(NewsForMeActivity.class).setup().get();
        // 11 is the number of sections in the reply that map to a card.
        waitFor("the cards", () -> activity.controller.getAdapter().getItemCount() == 11);
        RecyclerView list = activity.findViewById(R.id.nfm_list);
        // RecyclerView only binds the cards that fit its height, so a 40000 px list gets all 11
        // bound without scrolling.
        list.getLayoutParams().height = 40000;
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Adds the view and all its descendants in depth-first order.
     */
    static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static View find(NewsForMeActivity activity, String text) {
        List<View> views = new ArrayList<>();
        collect(activity.findViewById(R.id.nfm_list), views);
        for (View v : views) {
            // With a null text it returns the first AdView or WebView. Otherwise it returns the
            // first TextView whose whole text equals the given string.
            if (text == null ? v instanceof AdView || v instanceof WebView : v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        }
        return null;
    }

    /**
     * Ad unit ids of every AdView in the list, in view order.
     */
    static List<String> adUnits(NewsForMeActivity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.findViewById(R.id.nfm_list), views);
        List<String> units = new ArrayList<>();
        for (View v : views) if (v instanceof AdView) units.add(((AdView) v).getAdUnitId());
        return units;
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void sectionsBecomeModelsByDesignCode() throws Exception {
        NewsForMeActivity activity = open();
        List<Class<?>> kinds = new ArrayList<>();
        for (EpoxyModel<?> model : activity.controller.getAdapter().getCopyOfModels()) kinds.add(model.getClass());
        // One model class per section, in the order of the reply; the class is chosen by each
        // section's design code.
        assertEquals(Arrays.asList(MyNewsEpoxyModel.class, BannerEpoxyModel.class, BannerAdEpoxyModel.class, TopAdsModel_.class,
                GreetingsEpoxyModel.class, WeatherModel_.class, HoroscopeEpoxyModel.class, GoodNewsEpoxyModel.class,
                WeblinkModel_.class, FabricateEpoxyModel.class, FeedPostsEpoxyModel.class), kinds);
        // the unknown type adds no card but is tracked
        assertTrue(logged("nfm_section_impression") && logged("section_type=quiz_of_the_day"));
    }

    @Test
    public void eachCardShowsItsData() throws Exception {
        // The saved city is read by the weather card, so it has to be stored before the screen
        // opens.
        Helper.saveStringPref(RuntimeEnvironment.getApplication(), WeatherService.class.getName(), "CITY", "Warangal");
        NewsForMeActivity activity = open();
        for (String text : new String[]{"Assembly passes the water bill", "New releases this Friday", "Warangal", "33°C", "Sunny",
                "Aries: a good day to finish old work", "Village school wins science award", "Live market watch",
                "Bathukamma in pictures", "Hyderabad beats Chennai by 6 wickets"}) {
            // Each text is waited for separately, because some cards fill their views after later
            // replies.
            waitFor(text, () -> find(activity, text) != null);
        }
        // The greeting depends on the time of day, so any of the three greetings is accepted.
        assertTrue(find(activity, "Good morning") != null || find(activity, "Good afternoon") != null || find(activity, "Good evening") != null);
        assertEquals(Arrays.asList("banner-home", "banner-top"), adUnits(activity));
        List<View> views = new ArrayList<>();
        collect(activity.findViewById(R.id.nfm_list), views);
        // Every WebView in the list has loaded the web link card's URL.
        for (View v : views) if (v instanceof WebView) assertEquals("https://markets.example.com/live", shadowOf((WebView) v).getLastLoadedUrl());

        // Tapping a gallery card opens FabricateAllPostActivity. Tapping the "Sports" section
        // opens its category, id "15", in CustomCategoryActivity.
        find(activity, "Bathukamma in pictures").performClick();
        assertEquals("com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        find(activity, "Sports").performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity", feed.getComponent().getClassName());
        assertEquals("15", ((Category) feed.getSerializableExtra("custom_cat_object")).categoryId);
    }

    @Test
    public void secondSetDataRebuilds() throws Exception {
        NewsForMeActivity activity = open();
        int[] builds = {0};
        // The listener is added after the first build, so it counts only the builds that follow.
        activity.controller.addModelBuildListener(result -> builds[0]++);
        // Setting the current data again starts exactly one more build, and the card count stays
        // at 11.
        activity.controller.setData(activity.controller.getCurrentData());
        waitFor("the second build", () -> builds[0] == 1);
        assertEquals(11, activity.controller.getAdapter().getItemCount());
    }
}
