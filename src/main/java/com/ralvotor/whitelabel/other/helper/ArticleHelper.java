/*
 * Reads the ids of saved articles from a string set in the "SavedArticles" preferences file,
 * through one shared instance.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;

/** The user's saved articles: their post ids, kept in plain SharedPreferences. */
public class ArticleHelper {
    private static final String FILE = "SavedArticles";
    private static final String KEY = "ids";
    private static ArticleHelper instance;

    /**
     * Only one instance is ever made, and the context is not stored.
     */
    public static synchronized ArticleHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ArticleHelper();
        }
        return instance;
    }

    public ArrayList<String> getSavedIds(Context context) {
        // The stored set is copied into a new list, so callers may change it. With nothing stored
        // the list is empty, and its order is not defined because it comes from a set.
        return new ArrayList<>(context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getStringSet(KEY, new HashSet<>()));
    }
}
