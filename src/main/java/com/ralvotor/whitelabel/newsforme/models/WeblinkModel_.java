/*
 * Describes a web-link card of an Epoxy list, carrying a Category and a WebviewCardWork; it
 * inflates webview_card and uses a WeblinkEpoxyModel.Holder. The two data setters chain and call
 * onMutation. The bind hooks check that nothing changed between addTo and the end of binding.
 * equals and hashCode agree on the inherited state, the presence of each listener and the two data
 * fields, which is what Epoxy's diffing uses to decide whether the card must be rebound.
 */
package com.ralvotor.whitelabel.newsforme.models;

import androidx.annotation.LayoutRes;

import com.ralvotor.whitelabel.entity.Category;
import com.rnv.tgnews.R;

import base.kit.app.webview.WebviewCardWork;

public class WeblinkModel_ extends WeblinkEpoxyModel implements com.airbnb.epoxy.GeneratedModel<WeblinkEpoxyModel.Holder> {
  private com.airbnb.epoxy.OnModelBoundListener<WeblinkModel_, WeblinkEpoxyModel.Holder> boundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.OnModelUnboundListener<WeblinkModel_, WeblinkEpoxyModel.Holder> unboundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<WeblinkModel_, WeblinkEpoxyModel.Holder> visibilityStateChangedListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.OnModelVisibilityChangedListener<WeblinkModel_, WeblinkEpoxyModel.Holder> visibilityChangedListener_epoxyGeneratedModelCallback;

  /** The base id setter, narrowed to this model's type. */
  public WeblinkModel_ id(long id) {
    super.id(id);
    return this;
  }

  public WeblinkModel_ category(Category category) {
    // Both setters call onMutation() before writing their field; keep that order when adding more.
    onMutation();
    this.category = category;
    return this;
  }

  public WeblinkModel_ webviewCardWork(WebviewCardWork webviewCardWork) {
    onMutation();
    this.webviewCardWork = webviewCardWork;
    return this;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void handlePostBind(WeblinkEpoxyModel.Holder object, int position) {
    // The bound listener is notified before the validation, so any change it makes to the model
    // fails the check below.
    if (boundListener_epoxyGeneratedModelCallback != null) {
      boundListener_epoxyGeneratedModelCallback.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder controller, WeblinkEpoxyModel.Holder object, int position) {
    // A call to category() or webviewCardWork() after the model was added, but before this bind,
    // is reported here with this message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void unbind(WeblinkEpoxyModel.Holder object) {
    // The listener is told only after the parent's unbind has run on the holder.
    super.unbind(object);
    if (unboundListener_epoxyGeneratedModelCallback != null) {
      unboundListener_epoxyGeneratedModelCallback.onModelUnbound(this, object);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController view) {
    super.addTo(view);
    // Validation state is taken after the base addTo so both bind hooks compare against the model
    // as added.
    addWithDebugValidation(view);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof WeblinkModel_)) return false;
    if (!super.equals(o)) return false;
    WeblinkModel_ that = (WeblinkModel_) o;
    // Listener fields count only as set or unset; the actual listener objects are not compared.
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
    // category and webviewCardWork are compared with their own equals, and a null matches only
    // another null.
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
    // The fold uses result*31 + value in the same field order as equals: with an inherited hash of
    // 7 and nothing set, the result is 7*31^6, which wraps in int arithmetic.
    result = 31 * result + (boundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (unboundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (category != null ? category.hashCode() : 0);
    result = 31 * result + (webviewCardWork != null ? webviewCardWork.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows both data fields, then appends the parent's description.
    return "WeblinkEpoxyModel_{" +
        "category=" + category +
        ", webviewCardWork=" + webviewCardWork +
        "}" + super.toString();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.webview_card;
  }

  @Override
  protected WeblinkEpoxyModel.Holder createNewHolder() {
    return new WeblinkEpoxyModel.Holder();
  }
}
