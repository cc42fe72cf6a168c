/*
 * Gson-mapped home section. Its category field goes through BannerADCategory.Reader, so a
 * "bannerAds" type produces the banner subclass.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.google.gson.annotations.JsonAdapter;
import com.ralvotor.whitelabel.entity.Category;

/** One section of a home page: a category (or a banner slot) and its design. */
public class HomeSection {
    @JsonAdapter(BannerADCategory.Reader.class)
    public Category category;
    public SectionConfig categoryConfig;
}
