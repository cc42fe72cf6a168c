/*
 * A card whose rows area is filled by its BannerAdItem instead of a server reply; setBannerAdItem
 * must be called before binding.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.widget.LinearLayout;

/** Design 31: a listing banner ad. */
public class BannerAdEpoxyModel extends SectionEpoxyModel {
    private BannerAdItem bannerAdItem;

    public void setBannerAdItem(BannerAdItem bannerAdItem) {
        this.bannerAdItem = bannerAdItem;
    }

    @Override
    protected void load(LinearLayout view) {
        bannerAdItem.attach(rows(view));
    }
}
