/*
 * Describes the top-ad row of an Epoxy list: it holds one AdBannerBinder, inflates
 * item_top_ad_view and creates a TopAdsHolder for it. topAdWork returns the model so calls chain,
 * and it records the change through onMutation. Epoxy calls handlePreBind, then binds, then calls
 * handlePostBind; both hooks check that the model's state has not changed since addTo put it in a
 * controller. equals and hashCode cover the inherited state, whether each of the four listeners is
 * set, and the binder, so Epoxy can tell when this row needs rebinding.
 */
package com.ralvotor.whitelabel.newsforme.models;

import androidx.annotation.LayoutRes;

import com.rnv.tgnews.R;

public class TopAdsModel_ extends TopAdsEpoxyModel implements com.airbnb.epoxy.GeneratedModel<TopAdsEpoxyModel.TopAdsHolder> {
  private com.airbnb.epoxy.OnModelBoundListener<TopAdsModel_, TopAdsEpoxyModel.TopAdsHolder> boundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.OnModelUnboundListener<TopAdsModel_, TopAdsEpoxyModel.TopAdsHolder> unboundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<TopAdsModel_, TopAdsEpoxyModel.TopAdsHolder> visibilityStateChangedListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.OnModelVisibilityChangedListener<TopAdsModel_, TopAdsEpoxyModel.TopAdsHolder> visibilityChangedListener_epoxyGeneratedModelCallback;

  /** The base id setter, narrowed to this model's type. */
  public TopAdsModel_ id(long id) {
    super.id(id);
    return this;
  }

  public TopAdsModel_ topAdWork(AdBannerBinder topAdWork) {
    // Each setter calls onMutation() before writing its field; keep that order in any setter added later.
    onMutation();
    this.topAdWork = topAdWork;
    return this;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void handlePostBind(TopAdsEpoxyModel.TopAdsHolder object, int position) {
    if (boundListener_epoxyGeneratedModelCallback != null) {
      boundListener_epoxyGeneratedModelCallback.onModelBound(this, object, position);
    }
    // The check runs after the bound listener, so a listener that edits the model during binding
    // is reported as well.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder controller, TopAdsEpoxyModel.TopAdsHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void unbind(TopAdsEpoxyModel.TopAdsHolder object) {
    // The parent's unbind work finishes before the unbound listener is told.
    super.unbind(object);
    if (unboundListener_epoxyGeneratedModelCallback != null) {
      unboundListener_epoxyGeneratedModelCallback.onModelUnbound(this, object);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController view) {
    super.addTo(view);
    // The debug validation follows the base addTo, so the bind-time checks compare against the
    // state the model had once it was in the controller.
    addWithDebugValidation(view);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TopAdsModel_)) return false;
    if (!super.equals(o)) return false;
    TopAdsModel_ that = (TopAdsModel_) o;
    // Listeners are compared only by whether they are set, never by identity, so two models
    // holding different bound listeners still count as equal.
    if ((boundListener_epoxyGeneratedModelCallback == null) != (that.boundListener_epoxyGeneratedModelCallback == null)) {
      return false;
    }
    if ((unboundListener_epoxyGeneratedModelCallback == null) != (that.unboundListener_epoxyGeneratedModelCallback == null)) {
      return false;
    }
    if ((visibilityStateChangedListener_epoxyGeneratedModelCallback == null) != (that.visibilityStateChangedListener_epoxyGeneratedModelCallback == null)) {
      return false;
    }
    if ((visibilityChangedListener_epoxyGeneratedModelCallback == null) != (that.visibilityChangedListener_epoxyGeneratedModelCallback == null)) {
      return false;
    }
    if (topAdWork != null ? !topAdWork.equals(that.topAdWork) : that.topAdWork != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each step multiplies by 31 and adds the next value, with 1 for a set listener. With an
    // inherited hash of 7 and every field null or unset, the result is 7*31^5 = 200404057; larger
    // values wrap in int arithmetic.
    result = 31 * result + (boundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (unboundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (topAdWork != null ? topAdWork.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TopAdsEpoxyModel_{" +
        "topAdWork=" + topAdWork +
        "}" + super.toString();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_top_ad_view;
  }

  @Override
  protected TopAdsEpoxyModel.TopAdsHolder createNewHolder() {
    return new TopAdsEpoxyModel.TopAdsHolder();
  }
}
