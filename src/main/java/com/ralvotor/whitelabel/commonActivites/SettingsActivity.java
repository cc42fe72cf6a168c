package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.widget.CheckBox;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

/** The app's settings: push notifications on or off. */
public class SettingsActivity extends CommonActivity {
    public static final String PREFS = "settings_pref";
    public static final String NOTIFICATIONS = "notifications_enabled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        CheckBox notifications = new CheckBox(this);
        notifications.setText(R.string.settings_notifications);
        notifications.setChecked(Helper.getBooleanPref(this, PREFS, NOTIFICATIONS, true));
        notifications.setOnCheckedChangeListener((button, checked) -> Helper.saveBooleanPref(this, PREFS, NOTIFICATIONS, checked));
        setContentView(notifications);
    }
}
