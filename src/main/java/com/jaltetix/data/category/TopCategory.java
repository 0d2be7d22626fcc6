/*
 * A top category holding its subcategories.
 */
package com.jaltetix.data.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A top category of magazines with its subcategories.
 */
public class TopCategory implements Serializable {
    private String name;
    private String key;
    /**
     * Starts as an empty list, never null.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public List<Category> getCategories() {
        // Returns the list itself, so changes made through it change this category.
        return categories;
    }

    @Override
    public String toString() {
        // Each subcategory is printed by Category.toString.
        return "TopCategory{name='" + name + "', key='" + key + "', categories=" + categories + "}";
    }
}
