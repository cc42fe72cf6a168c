/*
 * Callback base that keeps a Context for subclasses, which implement onCategoryClick to react to a
 * tapped category.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;

/** Told when a category is tapped in a section. */
public abstract class CategoryClickListener {
    protected final Context context;

    public CategoryClickListener(Context context) {
        this.context = context;
    }

    public abstract void onCategoryClick(com.ralvotor.whitelabel.entity.Category category);
}
