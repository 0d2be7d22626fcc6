/*
 * A subcategory: its name and key.
 */
package com.jaltetix.data.category;

import java.io.Serializable;

/**
 * A subcategory of a top category.
 */
public class Category implements Serializable {
    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        // Used by TopCategory.toString when it prints its list.
        return "Category{name='" + name + "', key='" + key + "'}";
    }
}
