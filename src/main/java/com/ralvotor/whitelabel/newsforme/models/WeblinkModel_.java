package com.ralvotor.whitelabel.newsforme.models;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.s;
import com.ralvotor.whitelabel.entity.Category;
import com.rnv.tgnews.R;

import base.kit.app.webview.WebviewCardWork;

/**
 * Model for the web link card. Equality and hash cover listener presence plus category and
 * webviewCardWork, so WebviewCardWork's equals decides whether two cards match.
 */
public class WeblinkModel_ extends WeblinkEpoxyModel implements com.airbnb.epoxy.v<WeblinkEpoxyModel.Holder> {
  private com.airbnb.epoxy.e0<WeblinkModel_, WeblinkEpoxyModel.Holder> boundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.g0<WeblinkModel_, WeblinkEpoxyModel.Holder> unboundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.i0<WeblinkModel_, WeblinkEpoxyModel.Holder> visibilityStateChangedListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.h0<WeblinkModel_, WeblinkEpoxyModel.Holder> visibilityChangedListener_epoxyGeneratedModelCallback;

  /**
   * Must call super.r; r below delegates to this method, so calling r here would recurse until the
   * stack overflows.
   */
  public WeblinkModel_ id(long id) {
    super.r(id);
    return this;
  }

  public WeblinkModel_ category(Category category) {
    // Both setters call v() before writing their field; keep that order when adding more.
    v();
    this.category = category;
    return this;
  }

  public WeblinkModel_ webviewCardWork(WebviewCardWork webviewCardWork) {
    v();
    this.webviewCardWork = webviewCardWork;
    return this;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void a(WeblinkEpoxyModel.Holder object, int position) {
    if (boundListener_epoxyGeneratedModelCallback != null) {
      boundListener_epoxyGeneratedModelCallback.a(this, object, position);
    }
    B("The model was changed during the bind call.", position);
  }

  @Override
  public void b(com.airbnb.epoxy.u controller, WeblinkEpoxyModel.Holder object, int position) {
    B("The model was changed between being added to the controller and being bound.", position);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void A(WeblinkEpoxyModel.Holder object) {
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
    if (!(o instanceof WeblinkModel_)) return false;
    if (!super.equals(o)) return false;
    WeblinkModel_ that = (WeblinkModel_) o;
    // Listeners are compared by presence alone, so swapping one set listener for another leaves
    // the models equal.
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
    if (category != null ? !category.equals(that.category) : that.category != null) {
      return false;
    }
    if (webviewCardWork != null ? !webviewCardWork.equals(that.webviewCardWork) : that.webviewCardWork != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Kept in step with equals. With every listener and both fields null the result is the super
    // hash times 31^6 = 887,503,681, wrapping on int overflow.
    result = 31 * result + (boundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (unboundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (category != null ? category.hashCode() : 0);
    result = 31 * result + (webviewCardWork != null ? webviewCardWork.hashCode() : 0);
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
    return "WeblinkEpoxyModel_{" +
        "category=" + category +
        ", webviewCardWork=" + webviewCardWork +
        "}" + super.toString();
  }

  @Override
  @LayoutRes
  protected int k() {
    return R.layout.webview_card;
  }

  @Override
  protected WeblinkEpoxyModel.Holder F() {
    return new WeblinkEpoxyModel.Holder();
  }
}
