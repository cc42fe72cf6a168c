package com.ralvotor.whitelabel.entity.designConfigs;

/** design of the config asset. */
public class DesignConfig {
    public ToolbarConfig toolbarConfig;
}
