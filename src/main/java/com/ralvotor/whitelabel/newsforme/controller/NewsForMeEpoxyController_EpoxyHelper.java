/*
 * Keeps the controller's AutoModel fields under control across builds. Each time resetAutoModels
 * runs, it first checks that every field still holds the instance it put there last time, with the
 * same id. It then assigns each field a new instance with a fixed negative id and saves those
 * references for the next check. The order matters: validating after the replacement would only
 * compare the fresh instances with themselves. On the first call, the saved references and the
 * controller's fields are all null, so every check passes.
 */
package com.ralvotor.whitelabel.newsforme.controller;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.BannerAdEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.BannerEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.FabricateEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.FeedPostsEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.GoodNewsEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.GreetingsEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.HoroscopeEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.MyNewsEpoxyModel;
import com.ralvotor.whitelabel.newsforme.models.TopAdsModel_;
import com.ralvotor.whitelabel.newsforme.models.WeatherModel_;
import com.ralvotor.whitelabel.newsforme.models.WeblinkModel_;

/**
 * Epoxy calls resetAutoModels on this helper before each run of the controller's buildModels.
 */
public class NewsForMeEpoxyController_EpoxyHelper extends ControllerHelper<NewsForMeEpoxyController> {
  /**
   * These private fields keep the instances assigned in the previous reset and are used only to
   * detect replacement.
   */
  private EpoxyModel<?> fabricateEpoxyModel;

  private EpoxyModel<?> myNewsEpoxyModel;

  private EpoxyModel<?> topAdsEpoxyModel_;

  private EpoxyModel<?> goodNewsEpoxyModel;

  private EpoxyModel<?> weatherEpoxyModel;

  private EpoxyModel<?> greetingsEpoxyModel;

  private EpoxyModel<?> feedPostsEpoxyModel;

  private EpoxyModel<?> horoscopeEpoxyModel;

  private EpoxyModel<?> weblinkEpoxyModel;

  private EpoxyModel<?> bannerEpoxyModel;

  private EpoxyModel<?> bannerAdEpoxyModel_;

  /**
   * Writes the controller's package-private AutoModel fields directly, so this class must stay in
   * the same package as the controller.
   */
  private final NewsForMeEpoxyController controller;

  public NewsForMeEpoxyController_EpoxyHelper(NewsForMeEpoxyController controller) {
    this.controller = controller;
  }

  @Override
  public void resetAutoModels() {
    // This must run before the fields are overwritten, because it compares them with the
    // references saved after the last reset.
    validateModelsHaveNotChanged();
    // Each build gets new objects, so a setting from the previous build, such as a category, does
    // not carry over. The ids from -1 to -11 stay fixed per field.
    controller.fabricateEpoxyModel = new FabricateEpoxyModel();
    controller.fabricateEpoxyModel.id(-1);
    controller.myNewsEpoxyModel = new MyNewsEpoxyModel();
    controller.myNewsEpoxyModel.id(-2);
    controller.topAdsEpoxyModel_ = new TopAdsModel_();
    controller.topAdsEpoxyModel_.id(-3);
    controller.goodNewsEpoxyModel = new GoodNewsEpoxyModel();
    controller.goodNewsEpoxyModel.id(-4);
    controller.weatherEpoxyModel = new WeatherModel_();
    controller.weatherEpoxyModel.id(-5);
    controller.greetingsEpoxyModel = new GreetingsEpoxyModel();
    controller.greetingsEpoxyModel.id(-6);
    controller.feedPostsEpoxyModel = new FeedPostsEpoxyModel();
    controller.feedPostsEpoxyModel.id(-7);
    controller.horoscopeEpoxyModel = new HoroscopeEpoxyModel();
    controller.horoscopeEpoxyModel.id(-8);
    controller.weblinkEpoxyModel = new WeblinkModel_();
    controller.weblinkEpoxyModel.id(-9);
    controller.bannerEpoxyModel = new BannerEpoxyModel();
    controller.bannerEpoxyModel.id(-10);
    controller.bannerAdEpoxyModel_ = new BannerAdEpoxyModel();
    controller.bannerAdEpoxyModel_.id(-11);
    // Saving after the assignments makes the next reset compare against exactly these instances.
    saveModelsForNextValidation();
  }

  private void saveModelsForNextValidation() {
    fabricateEpoxyModel = controller.fabricateEpoxyModel;
    myNewsEpoxyModel = controller.myNewsEpoxyModel;
    topAdsEpoxyModel_ = controller.topAdsEpoxyModel_;
    goodNewsEpoxyModel = controller.goodNewsEpoxyModel;
    weatherEpoxyModel = controller.weatherEpoxyModel;
    greetingsEpoxyModel = controller.greetingsEpoxyModel;
    feedPostsEpoxyModel = controller.feedPostsEpoxyModel;
    horoscopeEpoxyModel = controller.horoscopeEpoxyModel;
    weblinkEpoxyModel = controller.weblinkEpoxyModel;
    bannerEpoxyModel = controller.bannerEpoxyModel;
    bannerAdEpoxyModel_ = controller.bannerAdEpoxyModel_;
  }

  /**
   * Each field is checked against its saved reference and its fixed id, then the inherited check
   * confirms the models were not modified after being added.
   */
  private void validateModelsHaveNotChanged() {
    validateSameModel(fabricateEpoxyModel, controller.fabricateEpoxyModel, "fabricateEpoxyModel", -1);
    validateSameModel(myNewsEpoxyModel, controller.myNewsEpoxyModel, "myNewsEpoxyModel", -2);
    validateSameModel(topAdsEpoxyModel_, controller.topAdsEpoxyModel_, "topAdsEpoxyModel_", -3);
    validateSameModel(goodNewsEpoxyModel, controller.goodNewsEpoxyModel, "goodNewsEpoxyModel", -4);
    validateSameModel(weatherEpoxyModel, controller.weatherEpoxyModel, "weatherEpoxyModel", -5);
    validateSameModel(greetingsEpoxyModel, controller.greetingsEpoxyModel, "greetingsEpoxyModel", -6);
    validateSameModel(feedPostsEpoxyModel, controller.feedPostsEpoxyModel, "feedPostsEpoxyModel", -7);
    validateSameModel(horoscopeEpoxyModel, controller.horoscopeEpoxyModel, "horoscopeEpoxyModel", -8);
    validateSameModel(weblinkEpoxyModel, controller.weblinkEpoxyModel, "weblinkEpoxyModel", -9);
    validateSameModel(bannerEpoxyModel, controller.bannerEpoxyModel, "bannerEpoxyModel", -10);
    validateSameModel(bannerAdEpoxyModel_, controller.bannerAdEpoxyModel_, "bannerAdEpoxyModel_", -11);
    validateModelHashCodesHaveNotChanged(controller);
  }

  /**
   * Example: if buildModels called weatherEpoxyModel.id(7), the id 7 does not match -5 and this
   * throws; assigning a new WeatherModel_ to the field fails the identity check instead.
   */
  private void validateSameModel(EpoxyModel<?> previousModel, EpoxyModel<?> newModel, String errorMessageHelper,
      int modelId) {
    if (previousModel != newModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + errorMessageHelper + ")");
    }
    // A null model skips the id check, which lets the first call pass before any model exists.
    if (newModel != null && newModel.id() != modelId) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + errorMessageHelper + ")");
    }
  }
}
