/*
 * Reuses the notification switch screen unchanged and only replaces its title. setTitle runs after
 * super.onCreate, so it overrides the title the parent set.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;

import com.rnv.tgnews.R;

/** The app's settings: the app's push notification setting, under the settings title. */
public class SettingsActivity extends NotificationControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
    }
}
