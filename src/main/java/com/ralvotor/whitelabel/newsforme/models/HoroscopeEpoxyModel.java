/*
 * A card with a fixed title whose rows are the titles from HoroscopeDataProvider's reply. The
 * provider must be set before binding, and a category does not change the title.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;
import android.widget.LinearLayout;

import com.ralvotor.whitelabel.Horoscope.HoroscopeDataProvider;
import com.rnv.tgnews.R;

/** Design 26: today's horoscope. */
public class HoroscopeEpoxyModel extends SectionEpoxyModel {
    private HoroscopeDataProvider dataProvider;

    public void setDataProvider(HoroscopeDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    protected CharSequence title(View view) {
        return view.getContext().getString(R.string.nfm_horoscope);
    }

    @Override
    protected void load(LinearLayout view) {
        dataProvider.load(rowsOf(view, null), failed(view));
    }
}
