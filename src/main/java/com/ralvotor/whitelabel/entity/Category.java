package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

/** A news category (fields = JSON keys); handed to category screens as an Intent extra. */
public class Category implements Serializable {
    public String categoryId;
    public String Name;
    private int parentIndex;
    private int childeIndex;

    public int getParentIndex() {
        return parentIndex;
    }

    public int getChildeIndex() {
        return childeIndex;
    }
}
