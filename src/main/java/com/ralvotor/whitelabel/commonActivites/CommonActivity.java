/*
 * Base activity that gives every subclass screen one shared menu action. The settings item starts
 * SettingsActivity, and any other item falls through to AppCompatActivity's own handling.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.rnv.tgnews.R;

/** Base of the app's screens. */
public class CommonActivity extends AppCompatActivity {

    /** The settings item of a screen's menu (menu_settings) opens the settings screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            // Returning true marks the item as consumed, so the superclass is not asked.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
