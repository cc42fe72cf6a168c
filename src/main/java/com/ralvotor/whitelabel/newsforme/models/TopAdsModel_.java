package com.ralvotor.whitelabel.newsforme.models;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.s;
import com.rnv.tgnews.R;

/**
 * Model for the top ad row. Equality and hash cover listener presence and topAdWork, so
 * AdBannerBinder's own equals decides whether two top ad models match.
 */
public class TopAdsModel_ extends TopAdsEpoxyModel implements com.airbnb.epoxy.v<TopAdsEpoxyModel.TopAdsHolder> {
  private com.airbnb.epoxy.e0<TopAdsModel_, TopAdsEpoxyModel.TopAdsHolder> boundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.g0<TopAdsModel_, TopAdsEpoxyModel.TopAdsHolder> unboundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.i0<TopAdsModel_, TopAdsEpoxyModel.TopAdsHolder> visibilityStateChangedListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.h0<TopAdsModel_, TopAdsEpoxyModel.TopAdsHolder> visibilityChangedListener_epoxyGeneratedModelCallback;

  /**
   * Calls super.r rather than r, because r below delegates back here; routing through r would
   * recurse without end.
   */
  public TopAdsModel_ id(long id) {
    super.r(id);
    return this;
  }

  public TopAdsModel_ topAdWork(AdBannerBinder topAdWork) {
    // Each setter calls v() before writing its field; keep that order in any setter added later.
    v();
    this.topAdWork = topAdWork;
    return this;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void a(TopAdsEpoxyModel.TopAdsHolder object, int position) {
    if (boundListener_epoxyGeneratedModelCallback != null) {
      boundListener_epoxyGeneratedModelCallback.a(this, object, position);
    }
    B("The model was changed during the bind call.", position);
  }

  @Override
  public void b(com.airbnb.epoxy.u controller, TopAdsEpoxyModel.TopAdsHolder object, int position) {
    B("The model was changed between being added to the controller and being bound.", position);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void A(TopAdsEpoxyModel.TopAdsHolder object) {
    super.A(object);
    if (unboundListener_epoxyGeneratedModelCallback != null) {
      unboundListener_epoxyGeneratedModelCallback.a(this, object);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void e(com.airbnb.epoxy.n view) {
    super.e(view);
    f(view);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TopAdsModel_)) return false;
    if (!super.equals(o)) return false;
    TopAdsModel_ that = (TopAdsModel_) o;
    // Listeners count by presence only, so models holding different listener instances still
    // compare equal.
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
    // Mirrors equals term for term. With every listener and topAdWork null the result is the super
    // hash times 31^5 = 28,629,151, wrapping on int overflow.
    result = 31 * result + (boundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (unboundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (topAdWork != null ? topAdWork.hashCode() : 0);
    return result;
  }

  // Base id setter, routed through the typed one above.
  @Override
  public s r(
      long arg0) {
    id(arg0);
    return this;
  }

  @Override
  public String toString() {
    return "TopAdsEpoxyModel_{" +
        "topAdWork=" + topAdWork +
        "}" + super.toString();
  }

  @Override
  @LayoutRes
  protected int k() {
    return R.layout.item_top_ad_view;
  }

  @Override
  protected TopAdsEpoxyModel.TopAdsHolder F() {
    return new TopAdsEpoxyModel.TopAdsHolder();
  }
}
