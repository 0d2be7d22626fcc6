package com.jaltetix.utils;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;

/**
 * Builds image URLs from the base URLs the server gives.
 */
public class UrlParserUtils {

    private UrlParserUtils() {
    }

    /**
     * A top category's image: {baseUrl}{topCategoryKey}_{pathType}@{pathSize}x.png, e.g.
     * ".../categories/news_S250@2x.png".
     */
    public static String topCategoryUrlParser(String baseUrl, String topCategoryKey, String pathType, String pathSize) {
        return withSlash(baseUrl) + topCategoryKey + "_" + pathType + "@" + pathSize + "x.png";
    }

    /**
     * A subcategory's image: {baseUrl}{topCategoryKey}/{categoryKey}_{separator}@{size}x.png.
     */
    public static String subCategoryUrlParser(String baseUrl, String topCategoryKey, String categoryKey,
                                              String separator, String size) {
        return withSlash(baseUrl) + topCategoryKey + "/" + categoryKey + "_" + separator + "@" + size + "x.png";
    }

    /**
     * A page's thumbnail on the JCSIP server: {jcsip_base_url}images/magazines/{magazineId}/thumbs/{pagePosition}.png?v={lastModified}.
     * Position 0 is the cover; lastModified makes a changed issue a new URL.
     */
    public static String thumbnailUrlParser(String magazineId, int pagePosition, String lastModified) {
        String baseUrl = JaltetixApplication.getContext().getString(R.string.jcsip_base_url);
        return withSlash(baseUrl) + "images/magazines/" + magazineId + "/thumbs/" + pagePosition + ".png?v=" + lastModified;
    }

    private static String withSlash(String baseUrl) {
        if (baseUrl == null) {
            return "";
        }
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
