/*
 * Holds a FeedController and the Activity it was made with. On onQueueEmpty it asks the controller
 * to initialise native ads again for that activity.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;

/** Lets the feed's adapter ask the controller for more native ads when its queue runs out. */
public class NativeAdsHook {
    private final FeedController controller;
    private final Activity activity;

    public NativeAdsHook(FeedController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    public void onQueueEmpty() {
        controller.initNativeAds(activity);
    }
}
