/*
 * Gson-mapped layout of one home page, used both for the main home and through MultiHomeModel for
 * category pages. Its lists are null when omitted.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;
import java.util.List;

/** A home page: its background ("#RRGGBB"), the category ids it shows and its sections in order. */
public class HomeConfig {
    public String backgroundColor;
    public List<String> homeCategoryList;
    public ArrayList<HomeSection> homeSectionsList;
}
