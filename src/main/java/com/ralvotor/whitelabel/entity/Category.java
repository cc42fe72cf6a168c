/*
 * A Gson-filled category node that may nest others through subCategories. Equality and hashing use
 * only categoryId and Name, so two instances with the same pair match in lists and sets even when
 * their type, link or children differ.
 */
package com.ralvotor.whitelabel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/** A news category, as the config asset gives it; categoryId "0" is the home feed. Handed to screens as an Intent extra. */
public class Category implements Serializable {
    public String categoryId;
    public String Name;
    /** news, photos, videos, audio or review */
    public String type;
    public String designType;
    /** the page of a web category */
    public String link;
    /** in a home section: the first story of the category's page that the section shows */
    public int baseIndex;
    /** in a home section: how many stories it shows */
    public int postCount;
    /**
     * Starts empty, so a category without children iterates as having none.
     */
    public ArrayList<Category> subCategories = new ArrayList<>();
    /**
     * There are no setters, so these two indexes come only from same-named asset keys and are 0
     * when absent.
     */
    private int parentIndex;
    private int childeIndex;

    public int getParentIndex() {
        return parentIndex;
    }

    public int getChildeIndex() {
        return childeIndex;
    }

    @Override
    public boolean equals(Object o) {
        // Null ids or null names compare equal to each other. A BannerADCategory also passes
        // instanceof, so a banner section and a plain category with the same pair are equal.
        return o instanceof Category && Objects.equals(categoryId, ((Category) o).categoryId)
                && Objects.equals(Name, ((Category) o).Name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(categoryId, Name);
    }
}
