/*
 * Holds the catalog the routes serve, loaded from four JSON files through the server's loadJson,
 * with linear look-ups and builders for answer JSON. Lists are scanned in file order, so on
 * duplicate ids the first entry wins. Each magazineJson call scans the magazine and package lists
 * again, through isLatest and packagesOf. page clamps a negative offset to 0 and adds in long so a
 * large limit cannot overflow. For example, offset 2 with limit 3 on five items gives items 2 to
 * 4.
 */
package jcsipstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JCSIP backend stand-in: the newsstand's data, read from sets.json, magazines.json,
 * subscription_packages.json and banners.json, plus the JSON shapes the routes answer with.
 */
public class Catalog {

    public List<MagazineSet> sets;
    public List<Magazine> magazines;
    public List<SubscriptionPackage> subscriptionPackages;
    public List<Banner> banners;

    /** A set (series) of magazines. Image fields are paths on this server. */
    public static class MagazineSet {
        public String id;
        public String title;
        public String description;
        public String cover;
        public String smallCover;
        /** Optional: fetching a set's issues also accepts this instead of the id. */
        public String secret;
    }

    /** One issue, as in magazines.json. */
    public static class Magazine {
        public String id;
        public String setID;
        public String title;
        public String volume;
        /** yyyy-MM-dd */
        public String date;
        public String description;
        /** Cover image path (the medium-resolution first page). */
        public String cover;
        /** Page image path with %d for the 1-based page number. */
        public String pages;
        public int pageCount;
        public int width;
        public int height;
        public double inAppPrice;
        public String iapProductId;
        /** 0 disabled (no subscription), 1 paid, 2 paid with full access. */
        public int subscriptionStatus;
        public boolean passwordProtected;
        /** Only checked by the server, never sent. */
        public String password;
        /** "single" or "single_spread". */
        public String layoutType;
        public String lastModified;
    }

    /** A subscription a set offers. */
    public static class SubscriptionPackage {
        public String id;
        public String setID;
        public String productId;
        public String title;
        /** Months per billing period. */
        public int cycle;
        public double subscriptionPrice;
    }

    public static class Banner {
        /** "*" matches any app id. */
        public String appId;
        public String deviceType;
        public String scale;
        public String image;
    }

    static Catalog load(JcsipServer server) {
        Catalog catalog = new Catalog();
        catalog.sets = server.loadJson("sets.json", new TypeToken<List<MagazineSet>>() { }.getType());
        catalog.magazines = server.loadJson("magazines.json", new TypeToken<List<Magazine>>() { }.getType());
        catalog.subscriptionPackages = server.loadJson("subscription_packages.json",
                new TypeToken<List<SubscriptionPackage>>() { }.getType());
        catalog.banners = server.loadJson("banners.json", new TypeToken<List<Banner>>() { }.getType());
        return catalog;
    }

    // ---- look-ups ----

    public MagazineSet set(String idOrSecret) {
        for (MagazineSet set : sets) {
            if (set.id.equals(idOrSecret) || (set.secret != null && set.secret.equals(idOrSecret))) {
                return set;
            }
        }
        return null;
    }

    public Magazine magazine(String id) {
        for (Magazine magazine : magazines) {
            if (magazine.id.equals(id)) {
                return magazine;
            }
        }
        return null;
    }

    /** A set's issues, newest first. */
    public List<Magazine> issuesOf(String setId) {
        List<Magazine> issues = new ArrayList<>();
        for (Magazine magazine : magazines) {
            if (magazine.setID.equals(setId)) {
                issues.add(magazine);
            }
        }
        issues.sort((a, b) -> b.date.compareTo(a.date));
        return issues;
    }

    public List<SubscriptionPackage> packagesOf(String setId) {
        List<SubscriptionPackage> packages = new ArrayList<>();
        for (SubscriptionPackage subscriptionPackage : subscriptionPackages) {
            if (subscriptionPackage.setID.equals(setId)) {
                packages.add(subscriptionPackage);
            }
        }
        return packages;
    }

    public SubscriptionPackage packageByProductId(String productId) {
        for (SubscriptionPackage subscriptionPackage : subscriptionPackages) {
            if (subscriptionPackage.productId.equals(productId)) {
                return subscriptionPackage;
            }
        }
        return null;
    }

    /** Items offset..offset+limit of the list; a limit of 0 or less means "to the end". */
    public static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.max(0, offset);
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        int to = limit <= 0 ? list.size() : (int) Math.min(list.size(), (long) from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    // ---- JSON shapes ----

    public JsonObject setJson(Exchange ex, MagazineSet set) {
        JsonObject json = new JsonObject();
        json.addProperty("id", set.id);
        json.addProperty("title", set.title);
        json.addProperty("description", set.description);
        json.addProperty("cover", ex.url(set.cover));
        json.addProperty("smallCover", ex.url(set.smallCover));
        return json;
    }

    /** The one magazine shape every route answers with (sets' issues, search, full, library). */
    public JsonObject magazineJson(Exchange ex, Magazine magazine) {
        MagazineSet set = set(magazine.setID);
        JsonObject json = new JsonObject();
        json.addProperty("id", magazine.id);
        json.addProperty("setID", magazine.setID);
        json.addProperty("setTitle", set != null ? set.title : null);
        json.addProperty("title", magazine.title);
        json.addProperty("volume", magazine.volume);
        json.addProperty("date", magazine.date);
        json.addProperty("description", magazine.description);
        json.addProperty("cover", ex.url(magazine.cover));
        json.addProperty("firstPage", ex.url(pagePath(magazine, 1)));
        JsonArray pages = new JsonArray();
        for (int page = 1; page <= magazine.pageCount; page++) {
            pages.add(ex.url(pagePath(magazine, page)));
        }
        json.add("pages", pages);
        json.addProperty("pageCount", magazine.pageCount);
        json.addProperty("width", magazine.width);
        json.addProperty("height", magazine.height);
        json.addProperty("inAppPrice", magazine.inAppPrice);
        json.addProperty("iapProductId", magazine.iapProductId);
        json.addProperty("subscriptionStatus", magazine.subscriptionStatus);
        json.addProperty("passwordProtected", magazine.passwordProtected);
        json.addProperty("layoutType", magazine.layoutType);
        json.addProperty("latestIssueState", isLatest(magazine) ? 1 : 0);
        json.addProperty("lastModified", magazine.lastModified);
        JsonArray packages = new JsonArray();
        for (SubscriptionPackage subscriptionPackage : packagesOf(magazine.setID)) {
            packages.add(packageJson(subscriptionPackage));
        }
        json.add("subscriptionPackages", packages);
        return json;
    }

    public JsonArray magazinesJson(Exchange ex, List<Magazine> list) {
        JsonArray array = new JsonArray();
        for (Magazine magazine : list) {
            array.add(magazineJson(ex, magazine));
        }
        return array;
    }

    public JsonObject packageJson(SubscriptionPackage subscriptionPackage) {
        JsonObject json = new JsonObject();
        json.addProperty("id", subscriptionPackage.id);
        json.addProperty("setID", subscriptionPackage.setID);
        json.addProperty("productId", subscriptionPackage.productId);
        json.addProperty("title", subscriptionPackage.title);
        json.addProperty("cycle", subscriptionPackage.cycle);
        json.addProperty("subscriptionPrice", subscriptionPackage.subscriptionPrice);
        return json;
    }

    public static String pagePath(Magazine magazine, int page) {
        return String.format(java.util.Locale.ROOT, magazine.pages, page);
    }

    /** Whether the magazine is its set's newest issue. */
    public boolean isLatest(Magazine magazine) {
        List<Magazine> issues = issuesOf(magazine.setID);
        return !issues.isEmpty() && issues.get(0).id.equals(magazine.id);
    }

    /** {"data": value}: the envelope every JCSIP answer uses. */
    public static JsonObject data(com.google.gson.JsonElement value) {
        JsonObject json = new JsonObject();
        json.add("data", value);
        return json;
    }
}
