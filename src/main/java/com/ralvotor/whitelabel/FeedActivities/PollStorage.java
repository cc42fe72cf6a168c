/*
 * Keeps sets of poll ids in a private SharedPreferences file through a singleton tied to the
 * application context. open must be called before getList or saveList, since both use prefs. close
 * drops prefs again, and those calls fail until the next open. Only ids survive a round trip:
 * saving writes each VotedPoll's id into a string set, and loading builds a new VotedPoll from
 * each id.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvotor.whitelabel.polls.VotedPoll;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The user's voted polls, kept on this device: lists of poll ids under a key, in plain SharedPreferences. */
public class PollStorage {
    private static final String FILE = "PollStorage";
    private static PollStorage instance;
    private final Context context;
    private SharedPreferences prefs;

    private PollStorage(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PollStorage getInstance(Context context) {
        // A new instance is made whenever the caller's application context differs from the cached
        // one's.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PollStorage(context);
        }
        return instance;
    }

    public void open() {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void close() {
        prefs = null;
    }

    /** The stored list (empty when there is none). */
    public ArrayList<VotedPoll> getList(String key) {
        ArrayList<VotedPoll> list = new ArrayList<>();
        // The ids come from a set, so duplicates collapse and order is not kept between saveList
        // and getList.
        for (String id : prefs.getStringSet(key, new HashSet<>())) {
            list.add(new VotedPoll(id));
        }
        return list;
    }

    public void saveList(String key, ArrayList<VotedPoll> list) {
        Set<String> ids = new HashSet<>();
        for (VotedPoll poll : list) {
            ids.add(poll.getId());
        }
        // apply writes to disk in the background, while the in-memory prefs see the new set at
        // once.
        prefs.edit().putStringSet(key, ids).apply();
    }
}
