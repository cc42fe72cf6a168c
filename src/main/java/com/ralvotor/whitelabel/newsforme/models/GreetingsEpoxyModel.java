/*
 * A card that needs no category or server call; its title and its single row come from the device
 * clock.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;

import com.rnv.tgnews.R;

import java.util.Calendar;

/** Design 46: a greeting for the time of day, with today's date. */
public class GreetingsEpoxyModel extends SectionEpoxyModel {
    @Override
    protected CharSequence title(View view) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 0–11 give morning, 12–16 afternoon, and 17–23 evening; for example, 16:59 still
        // gives afternoon.
        return view.getContext().getString(hour < 12 ? R.string.nfm_good_morning : hour < 17 ? R.string.nfm_good_afternoon : R.string.nfm_good_evening);
    }

    @Override
    protected void load(LinearLayout view) {
        // The pattern gives the full weekday, the day of month without padding and the full month
        // name.
        addRow(view, DateFormat.format("EEEE, d MMMM", Calendar.getInstance()), null);
    }
}
