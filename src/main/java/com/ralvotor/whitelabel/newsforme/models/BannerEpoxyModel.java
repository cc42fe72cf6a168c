/*
 * A card whose rows are the titles in the BannerPresenter's reply, or a failure row; the presenter
 * must be set before binding.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.widget.LinearLayout;

import com.ralvotor.whitelabel.mvp.BannerPresenter;

/** Design 22: the banners of one category. */
public class BannerEpoxyModel extends SectionEpoxyModel {
    private BannerPresenter presenter;

    public void setPresenter(BannerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void load(LinearLayout view) {
        presenter.load(rowsOf(view, null), failed(view));
    }
}
