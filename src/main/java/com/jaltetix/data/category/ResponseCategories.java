package com.jaltetix.data.category;

import java.util.List;

/**
 * {"data": {...}}: the top categories with their subcategories, and the base URLs of their
 * images.
 */
public class ResponseCategories {

    public Data data;

    public static class Data {
        public String topCategoryUrl;
        public String subCategoryUrl;
        public List<TopCategory> categories;
    }
}
