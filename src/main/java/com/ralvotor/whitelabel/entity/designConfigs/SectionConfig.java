/*
 * Gson-mapped section design. subFeaturedCardConfig is typed Object, so only its presence is
 * usable without casting.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** The design of a category's feed or section. */
public class SectionConfig {
    public String backgroundColor;
    /** a featured card's sub-cards: when set, a category feed shows its 2nd and 3rd rows side by side */
    public Object subFeaturedCardConfig;
}
