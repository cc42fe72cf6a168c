/*
 * launch builds the Intent from system properties and drives the Activity through Robolectric's
 * full start-up. It then pumps the main looper for three seconds of wall time, so posted work and
 * server replies get delivered. Finally it walks the decor view tree depth-first, printing each
 * visible non-empty TextView indented by its depth. The wait is fixed: slower loads print whatever
 * was on screen after three seconds.
 */
package com.rnv.tgnews;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the server replacement, launches an Activity under Robolectric
 * (-Dactivity=<class>, by default the app's launcher, with the String extras of -Dextras=key=value,key=value), lets it load for a few seconds and prints the texts it shows.
 * Not a test: surefire runs it only when it is named with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private static final String DEFAULT_ACTIVITY = "com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign";

    @Test
    public void launch() throws Exception {
        System.out.println("Server replacement at " + ApiServer.start());
        // An unknown class name throws ClassNotFoundException, and a class that is not an Activity
        // throws ClassCastException from asSubclass. Either way the run ends before anything
        // launches.
        Class<? extends Activity> type = Class.forName(System.getProperty("activity", DEFAULT_ACTIVITY)).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String extra : System.getProperty("extras", "").split(",")) {
            // Splits at the first '=' only, so a=1,b=x=y gives a to "1" and b to "x=y". Entries
            // without '=' are skipped, including the single empty entry of an unset property.
            // Values cannot contain commas.
            if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // Runs every main-looper task due now. The sleep gives background threads time to post
            // their replies for the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Activity activity = controller.get();
        System.out.println("== " + type.getSimpleName() + (activity.getTitle() == null ? "" : ": " + activity.getTitle()));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so they print under their own simple class
        // names.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
