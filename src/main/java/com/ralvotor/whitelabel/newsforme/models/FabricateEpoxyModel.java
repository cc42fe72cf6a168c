/*
 * A card filled by FabricatePresenter, with one row per returned title. Every row gets the same
 * tap action, openAllPosts, rather than a per-story action.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;
import android.widget.LinearLayout;

import com.ralvotor.whitelabel.mvp.FabricatePresenter;
import com.rnv.tgnews.R;

/** Design 44: the latest photo stories; a tap opens them all. */
public class FabricateEpoxyModel extends SectionEpoxyModel {
    private FabricatePresenter presenter;

    public void setPresenter(FabricatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected CharSequence title(View view) {
        // Without a category this falls back to a fixed string, whereas the base title would be
        // empty and hide the title view.
        return category != null ? category.Name : view.getContext().getString(R.string.nfm_photo_stories);
    }

    @Override
    protected void load(LinearLayout view) {
        presenter.load(rowsOf(view, v -> presenter.openAllPosts()), failed(view));
    }
}
