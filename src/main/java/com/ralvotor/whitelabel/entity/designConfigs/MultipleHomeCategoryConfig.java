/*
 * Gson-mapped categories that get their own home-style page. multiCategoryList lists their ids,
 * and each MultiHomeModel names its category by catId next to its HomeConfig.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;

/** Categories shown as home-style pages of sections, each with its own HomeConfig. */
public class MultipleHomeCategoryConfig {
    private ArrayList<String> multiCategoryList;
    private ArrayList<MultiHomeModel> multiHomeModels;

    public ArrayList<String> getMultiCategoryList() {
        return multiCategoryList;
    }

    public ArrayList<MultiHomeModel> getMultiHomeModels() {
        return multiHomeModels;
    }

    /**
     * Static nested, so Gson can build it without an outer instance.
     */
    public static class MultiHomeModel {
        private String catId;
        private HomeConfig homeConfig;

        public String getCatId() {
            return catId;
        }

        public HomeConfig getHomeConfig() {
            return homeConfig;
        }
    }
}
