/*
 * Lists the configured languages in a single-choice ListView, taking labels from the languages
 * map's values and codes from its keys. The row whose code is already saved starts checked. A tap
 * saves that row's code and closes the screen.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvotor.whitelabel.commonActivites.CommonActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.rnv.tgnews.R;

import java.util.ArrayList;

/** The content-language picker: lists the config's languages and stores the chosen code under SELECTED_LANGUAGE_KEY. */
public class ChooseLanguage extends CommonActivity {
    public static final String SELECTED_LANGUAGE_KEY = "SELECTED_LANGUAGE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.hub_choose_language);
        // Row positions match codes only while keySet and values of the same unchanged map iterate
        // in one order.
        final ArrayList<String> codes = new ArrayList<>(AppConfiguration.getInstance(this).languages.keySet());
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                new ArrayList<>(AppConfiguration.getInstance().languages.values())));
        // indexOf returns -1 when nothing is saved or the saved code is no longer configured, and
        // then no row is checked.
        int selected = codes.indexOf(Helper.getStringPreference(this, ChooseLanguage.class.getName(), SELECTED_LANGUAGE_KEY));
        if (selected >= 0) list.setItemChecked(selected, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The preference file is named after this class. MainActivityNewDesign reads the same
            // file and key to decide whether to open this screen.
            Helper.saveStringPref(this, ChooseLanguage.class.getName(), SELECTED_LANGUAGE_KEY, codes.get(position));
            finish();
        });
        setContentView(list);
    }
}
