/*
 * An ArrayAdapter over GiftItem that sets each row's text, in the closed view and in the
 * drop-down, to the item's title name. The text is set here rather than left to the ArrayAdapter
 * default.
 */
package com.ralvotor.whitelabel.EPaper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem;

import java.util.ArrayList;

/** The gift choices of the custom profile form: one row per title, showing its name. */
public class GiftsAdapter extends ArrayAdapter<GiftItem> {

    public GiftsAdapter(Context context, ArrayList<GiftItem> gifts, int layoutResId) {
        // The layout must have a TextView as its root, since named casts the row to TextView.
        super(context, layoutResId, gifts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The super call inflates or reuses the row and sets text from toString; named then
        // replaces that text.
        return named(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(super.getDropDownView(position, convertView, parent), position);
    }

    private View named(View row, int position) {
        ((TextView) row).setText(getItem(position).getTitleName());
        return row;
    }
}
