package com.jaltetix.models.jcsip;

import com.jaltetix.data.magazinedata.SubscriptionPackage;

import java.util.List;

/**
 * One issue as the server sends it (search, one magazine, the library). URLs are absolute, on
 * the server.
 */
public class Magazine {

    public String id;
    public String setID;
    public String setTitle;
    public String title;
    public String volume;
    /** yyyy-MM-dd */
    public String date;
    public String description;
    /** The cover: the first page in medium resolution. */
    public String cover;
    /** The first page's image. */
    public String firstPage;
    /** Every page's image, in order. */
    public List<String> pages;
    public int pageCount;
    public int width;
    public int height;
    public double inAppPrice;
    public String iapProductId;
    /** 0 disabled, 1 paid, 2 paid with full access (MagazineSubscriptionStatusEnum values). */
    public int subscriptionStatus;
    public boolean passwordProtected;
    /** "single" or "single_spread". */
    public String layoutType;
    /** 1 when this is its set's newest issue, else 0. */
    public int latestIssueState;
    public String lastModified;
    /** The subscriptions the issue's set offers. */
    public List<SubscriptionPackage> subscriptionPackages;
}
