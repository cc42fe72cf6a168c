/*
 * Base Epoxy model for cards using item_nfm_section. bind resets the recycled view's tag,
 * background, title and rows, then calls the subclass's load. load starts a request whose
 * listeners usually come from rowsOf and failed. The view's tag records which model owns the view
 * now, and both listeners drop replies once it changes. equals and hashCode include category and
 * config, so Epoxy rebinds a card when either changes.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModel;
import com.android.volley.Response;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.rnv.tgnews.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Objects;

/**
 * Base of the News For Me cards: a title and rows. Rows come from server replies, shown only while
 * the card still shows this model (the view may have been rebound meanwhile).
 */
public abstract class SectionEpoxyModel extends EpoxyModel<LinearLayout> {
    protected Category category;
    protected SectionConfig categoryConfig;

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCategoryConfig(SectionConfig categoryConfig) {
        this.categoryConfig = categoryConfig;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_nfm_section;
    }

    @Override
    public void bind(LinearLayout view) {
        // Set before anything else, so replies still pending for the model this view showed before
        // fail their tag check.
        view.setTag(this);
        // A missing config or colour gives white; an unparsable colour string makes parseColor
        // throw IllegalArgumentException.
        view.setBackgroundColor(categoryConfig != null && categoryConfig.backgroundColor != null ? Color.parseColor(categoryConfig.backgroundColor) : Color.WHITE);
        TextView title = view.findViewById(R.id.nfm_title);
        title.setText(title(view));
        // An empty title, such as the base title with no category, hides the title view entirely.
        title.setVisibility(title.getText().length() == 0 ? View.GONE : View.VISIBLE);
        // Removes a click listener a subclass such as FeedPostsEpoxyModel may have left on this
        // recycled view.
        title.setOnClickListener(null);
        // Rows from the previous binding are cleared before load adds new ones.
        rows(view).removeAllViews();
        load(view);
    }

    /** The card's title. */
    protected CharSequence title(View view) {
        return category != null ? category.Name : "";
    }

    /** Starts loading the card's rows. */
    protected abstract void load(LinearLayout view);

    protected static LinearLayout rows(View view) {
        return view.findViewById(R.id.nfm_rows);
    }

    protected static TextView addRow(LinearLayout view, CharSequence text, View.OnClickListener onClick) {
        TextView row = new TextView(view.getContext());
        row.setText(text);
        // Padding is in raw pixels, not dp.
        row.setPadding(0, 8, 0, 8);
        row.setOnClickListener(onClick);
        rows(view).addView(row);
        return row;
    }

    /** Shows the "title" of each item of the reply's data array as a row; a refused request shows a failure row. */
    protected Response.Listener<JSONObject> rowsOf(LinearLayout view, View.OnClickListener onClick) {
        return reply -> {
            // Replies arriving after the view was rebound to another model are dropped.
            if (view.getTag() != this) return;
            // A false or missing status gives one failure row; a true status with no data array
            // gives no rows.
            if (!reply.optBoolean("status")) {
                addRow(view, view.getContext().getString(R.string.nfm_load_failed), null);
                return;
            }
            JSONArray items = reply.optJSONArray("data");
            for (int i = 0; items != null && i < items.length(); i++) {
                // An item without a title adds an empty row, as optString falls back to "".
                addRow(view, items.optJSONObject(i).optString("title"), onClick);
            }
        };
    }

    protected Response.ErrorListener failed(LinearLayout view) {
        return error -> {
            if (view.getTag() == this) addRow(view, view.getContext().getString(R.string.nfm_load_failed), null);
        };
    }

    @Override
    public boolean equals(Object o) {
        // The base EpoxyModel check is combined with exact class identity and both card fields.
        return super.equals(o) && getClass() == o.getClass()
                && Objects.equals(category, ((SectionEpoxyModel) o).category)
                && Objects.equals(categoryConfig, ((SectionEpoxyModel) o).categoryConfig);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields into the base hash, keeping it consistent with equals.
        return 31 * super.hashCode() + Objects.hash(category, categoryConfig);
    }
}
