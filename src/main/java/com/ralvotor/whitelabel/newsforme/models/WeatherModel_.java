/*
 * Describes a weather row of an Epoxy list, carrying a city name, a WeatherService, a Category and
 * a headerTitle; it inflates frag_weather and uses a WeatherEpoxyModel.Holder. The chainable
 * setters record each change with onMutation, and the pre- and post-bind hooks confirm the state
 * has not moved since addTo placed the model in a controller. equals, hashCode and toString all
 * read the same four data fields. A change to any of them makes Epoxy see a different model,
 * headerTitle included, though it is inherited and has no setter in this class.
 */
package com.ralvotor.whitelabel.newsforme.models;

import androidx.annotation.LayoutRes;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.weather.WeatherService;
import com.rnv.tgnews.R;

public class WeatherModel_ extends WeatherEpoxyModel implements com.airbnb.epoxy.GeneratedModel<WeatherEpoxyModel.Holder> {
  private com.airbnb.epoxy.OnModelBoundListener<WeatherModel_, WeatherEpoxyModel.Holder> boundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.OnModelUnboundListener<WeatherModel_, WeatherEpoxyModel.Holder> unboundListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<WeatherModel_, WeatherEpoxyModel.Holder> visibilityStateChangedListener_epoxyGeneratedModelCallback;
  private com.airbnb.epoxy.OnModelVisibilityChangedListener<WeatherModel_, WeatherEpoxyModel.Holder> visibilityChangedListener_epoxyGeneratedModelCallback;

  /** The base id setter, narrowed to this model's type. */
  public WeatherModel_ id(long id) {
    super.id(id);
    return this;
  }

  public WeatherModel_ city(String city) {
    // city, weatherWork and category setters each call onMutation() before assigning; new setters should do
    // the same.
    onMutation();
    this.city = city;
    return this;
  }

  public WeatherModel_ weatherWork(WeatherService weatherWork) {
    onMutation();
    this.weatherWork = weatherWork;
    return this;
  }

  public WeatherModel_ category(Category category) {
    onMutation();
    this.category = category;
    return this;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void handlePostBind(WeatherEpoxyModel.Holder object, int position) {
    if (boundListener_epoxyGeneratedModelCallback != null) {
      boundListener_epoxyGeneratedModelCallback.onModelBound(this, object, position);
    }
    // The listener runs first, so edits it makes during bind are caught by this check too.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder controller, WeatherEpoxyModel.Holder object, int position) {
    // Catches changes made after addTo but before binding starts, such as calling city() on a
    // model already handed to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void unbind(WeatherEpoxyModel.Holder object) {
    // The parent releases its bind work before the unbound listener is notified.
    super.unbind(object);
    if (unboundListener_epoxyGeneratedModelCallback != null) {
      unboundListener_epoxyGeneratedModelCallback.onModelUnbound(this, object);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController view) {
    super.addTo(view);
    // The state is recorded after the base addTo, and both bind hooks later compare against it.
    addWithDebugValidation(view);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof WeatherModel_)) return false;
    if (!super.equals(o)) return false;
    WeatherModel_ that = (WeatherModel_) o;
    // Only the presence of each listener matters here; two models holding different listener
    // objects compare equal if both have one.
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
    // Data fields use their own equals, and two nulls match; a city of "Oslo" against a null city
    // makes the models unequal.
    if (headerTitle != null ? !headerTitle.equals(that.headerTitle) : that.headerTitle != null) {
      return false;
    }
    if (city != null ? !city.equals(that.city) : that.city != null) {
      return false;
    }
    if (weatherWork != null ? !weatherWork.equals(that.weatherWork) : that.weatherWork != null) {
      return false;
    }
    if (category != null ? !category.equals(that.category) : that.category != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Fields are folded in the same order equals checks them, so equal models hash alike: each
    // step multiplies by 31 and adds the field's hash, 1 for a set listener, or 0 for null.
    result = 31 * result + (boundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (unboundListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener_epoxyGeneratedModelCallback != null ? 1 : 0);
    result = 31 * result + (headerTitle != null ? headerTitle.hashCode() : 0);
    result = 31 * result + (city != null ? city.hashCode() : 0);
    result = 31 * result + (weatherWork != null ? weatherWork.hashCode() : 0);
    result = 31 * result + (category != null ? category.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the four data fields and then appends the parent's own description.
    return "WeatherEpoxyModel_{" +
        "headerTitle=" + headerTitle +
        ", city=" + city +
        ", weatherWork=" + weatherWork +
        ", category=" + category +
        "}" + super.toString();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.frag_weather;
  }

  @Override
  protected WeatherEpoxyModel.Holder createNewHolder() {
    return new WeatherEpoxyModel.Holder();
  }
}
