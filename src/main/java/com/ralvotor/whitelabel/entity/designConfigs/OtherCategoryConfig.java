/*
 * Gson-mapped per-category design overrides, switched by isOtherCatEnable. Both lists must have
 * matching sizes for pairing by index to hold.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;
import java.util.List;

/** Own section designs for listed categories: catIdList and otherConfigModelList are matched by index. */
public class OtherCategoryConfig {
    public boolean isOtherCatEnable;
    public ArrayList<String> catIdList;
    public List<OtherConfigModel> otherConfigModelList;

    public static class OtherConfigModel {
        public SectionConfig otherCategoryConfigDesign;
    }
}
