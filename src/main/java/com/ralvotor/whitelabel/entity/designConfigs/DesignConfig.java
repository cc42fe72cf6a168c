/*
 * Gson-mapped root of the design settings. It groups the toolbar, the per-content-type section
 * designs, per-category overrides and the home layouts. Any missing block is null.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** design of the config asset. */
public class DesignConfig {
    public ToolbarConfig toolbarConfig;
    public SectionConfig videoConfig;
    public SectionConfig photoConfig;
    public SectionConfig audioConfig;
    public SectionConfig reviewConfig;
    public SectionConfig newsCategoryConfig;
    public OtherCategoryConfig otherCategoryConfig;
    /**
     * Spelled exactly as the asset key; renaming the field would break the Gson mapping.
     */
    public String recylerViewBackgroundColor;
    public String appBackgroundColor;
    public HomeConfig homeConfig;
    private MultipleHomeCategoryConfig multipleHomeCategoryConfig;

    public MultipleHomeCategoryConfig getMultipleHomeCategoryConfig() {
        return multipleHomeCategoryConfig;
    }
}
