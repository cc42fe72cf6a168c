/*
 * Gson-mapped toolbar colours; each is null when the asset omits it.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** design.toolbarConfig of the config asset: "#RRGGBB" colours. */
public class ToolbarConfig {
    public String toolbarColor;
    public String iconsColor;
}
