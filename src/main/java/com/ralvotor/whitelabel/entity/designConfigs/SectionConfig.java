package com.ralvotor.whitelabel.entity.designConfigs;

/** The design of a category's feed or section. */
public class SectionConfig {
    public String backgroundColor;
}
