/*
 * Gson-mapped News For Me section that pairs an id and a type with a category and its design. All
 * fields are null when omitted.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;

/** One configured News For Me section (fields = JSON keys); sectionType picks its design code. */
public class NewsForMeSection {
    public String sectionId;
    public String sectionType;
    public Category category;
    public SectionConfig categoryConfig;
}
