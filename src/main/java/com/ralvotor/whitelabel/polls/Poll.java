/*
 * Builds a poll from one JSON object and orders polls by the feed row they go in.
 */
package com.ralvotor.whitelabel.polls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** An active poll: id, question, answer options and the feed row it goes at. Ordered by position. */
public class Poll implements Comparable<Poll> {
    private final String id;
    private final String title;
    private final int position;
    private final ArrayList<String> options = new ArrayList<>();

    public Poll(JSONObject json) throws JSONException {
        // getString throws JSONException when "id" is missing, so no poll is built without one;
        // the other fields are optional.
        id = json.getString("id");
        // A missing title gives "" and a missing position gives 0.
        title = json.optString("title");
        position = json.optInt("position");
        JSONArray list = json.optJSONArray("options");
        // A missing or non-array "options" leaves the list empty.
        for (int i = 0; list != null && i < list.length(); i++) {
            options.add(list.getString(i));
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<String> getOptions() {
        // The live list is returned, so a caller's changes alter the poll.
        return options;
    }

    @Override
    public int compareTo(Poll other) {
        // Ascending order: a poll at position 2 sorts before one at 5, and equal positions compare
        // as 0.
        return Integer.compare(position, other.position);
    }
}
