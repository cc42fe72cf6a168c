/*
 * An Epoxy model whose holder finds top_ad_container once per view. Each bind hands that container
 * to the AdBannerBinder; with no binder the container keeps whatever it already holds.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.rnv.tgnews.R;

/** Design 28: the top programmatic banner, placed by its AdBannerBinder. */
public abstract class TopAdsEpoxyModel extends EpoxyModelWithHolder<TopAdsEpoxyModel.TopAdsHolder> {
    AdBannerBinder topAdWork;

    @Override
    public void bind(TopAdsHolder holder) {
        if (topAdWork != null) topAdWork.attach(holder.container);
    }

    static class TopAdsHolder extends EpoxyHolder {
        LinearLayout container;

        @Override
        protected void bindView(View itemView) {
            container = itemView.findViewById(R.id.top_ad_container);
        }
    }
}
