/*
 * Builds a one-switch screen entirely in code and binds it to a stored boolean through Helper. The
 * switch starts at the stored value (true when nothing is stored yet). Every toggle is written
 * back immediately, so there is no separate save step when the screen closes.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.widget.Switch;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

/** The app's own notification setting: push notifications on or off ("IsPushNotificationEnabled", on by default). */
public class NotificationControlActivity extends CommonActivity {
    private static final String PREFS = "notification_enable_database";
    private static final String KEY = "IsPushNotificationEnabled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.hub_notification_settings);
        Switch push = new Switch(this);
        push.setId(R.id.pushSwitch);
        push.setText(R.string.hub_push_notifications);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px of padding on each side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        push.setPadding(padding, padding, padding, padding);
        // The checked state is set before the listener is attached, so the initial value is not
        // written back as a change.
        push.setChecked(Helper.getBooleanPref(this, PREFS, KEY, true));
        push.setOnCheckedChangeListener((view, checked) -> Helper.saveBooleanPref(this, PREFS, KEY, checked));
        setContentView(push);
    }
}
