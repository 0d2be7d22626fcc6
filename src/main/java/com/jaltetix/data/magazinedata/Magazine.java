/*
 * Holds one issue's fields for the screens and carries them between Android components as a
 * Parcelable. The public constructor copies the fields from the server model, including its
 * subscription packages. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order, because a Parcel stores values without names. The subscription status
 * stays the raw server int and becomes an enum only when read. Only the password flag and the
 * download percentage can be changed after construction.
 */
package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One magazine issue as the screens use it, built from the server's set-issue or search models.
 */
public class Magazine implements Parcelable {

    private String id;
    private String setID;
    private String setTitle;
    private String title;
    private String volume;
    private String date;
    private String desc;
    private String firstPageMr;
    private String firstPage;
    private int pageCount;
    private int width;
    private int height;
    private double inAppPrice;
    private String iapProductId;
    private int subscriptionStatus;
    private boolean passwordProtected;
    private String layoutType;
    private int latestIssueState;
    private String lastModified;
    private float downloadsPercent;
    /**
     * Starts empty, so getIapSubscriptionPackages returns an empty list rather than null when the
     * server model has no packages.
     */
    private ArrayList<SubscriptionPackage> iapSubscriptionPackages = new ArrayList<>();

    /**
     * downloadsPercent is not copied and stays 0 until setDownloadsPercent is called. The package
     * references are added to this magazine's own list, so a later change to the server model's
     * list does not change this one, although the package objects themselves are the same.
     */
    public Magazine(com.jaltetix.models.jcsip.Magazine magazine) {
        this.id = magazine.id;
        this.setID = magazine.setID;
        this.setTitle = magazine.setTitle;
        this.title = magazine.title;
        this.volume = magazine.volume;
        this.date = magazine.date;
        this.desc = magazine.description;
        this.firstPageMr = magazine.cover;
        this.firstPage = magazine.firstPage;
        this.pageCount = magazine.pageCount;
        this.width = magazine.width;
        this.height = magazine.height;
        this.inAppPrice = magazine.inAppPrice;
        this.iapProductId = magazine.iapProductId;
        this.subscriptionStatus = magazine.subscriptionStatus;
        this.passwordProtected = magazine.passwordProtected;
        this.layoutType = magazine.layoutType;
        this.latestIssueState = magazine.latestIssueState;
        this.lastModified = magazine.lastModified;
        // A null package list from the server leaves the list empty instead of making addAll
        // throw.
        if (magazine.subscriptionPackages != null) {
            this.iapSubscriptionPackages.addAll(magazine.subscriptionPackages);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving, adding or removing
     * a field on only one side shifts every later value into the wrong field.
     */
    protected Magazine(Parcel in) {
        id = in.readString();
        setID = in.readString();
        setTitle = in.readString();
        title = in.readString();
        volume = in.readString();
        date = in.readString();
        desc = in.readString();
        firstPageMr = in.readString();
        firstPage = in.readString();
        pageCount = in.readInt();
        width = in.readInt();
        height = in.readInt();
        inAppPrice = in.readDouble();
        iapProductId = in.readString();
        subscriptionStatus = in.readInt();
        // The flag travels as a byte. Any nonzero byte reads as true, and writeToParcel writes 1
        // or 0.
        passwordProtected = in.readByte() != 0;
        layoutType = in.readString();
        latestIssueState = in.readInt();
        lastModified = in.readString();
        downloadsPercent = in.readFloat();
        // Written last by writeToParcel, so it must also be read last. Each element is rebuilt
        // through SubscriptionPackage.CREATOR into a new list.
        iapSubscriptionPackages = in.createTypedArrayList(SubscriptionPackage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(setID);
        dest.writeString(setTitle);
        dest.writeString(title);
        dest.writeString(volume);
        dest.writeString(date);
        dest.writeString(desc);
        dest.writeString(firstPageMr);
        dest.writeString(firstPage);
        dest.writeInt(pageCount);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(inAppPrice);
        dest.writeString(iapProductId);
        dest.writeInt(subscriptionStatus);
        // Written as a byte because the reading side expects readByte, with 1 for true and 0 for
        // false.
        dest.writeByte((byte) (passwordProtected ? 1 : 0));
        dest.writeString(layoutType);
        dest.writeInt(latestIssueState);
        dest.writeString(lastModified);
        dest.writeFloat(downloadsPercent);
        dest.writeTypedList(iapSubscriptionPackages);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, numbers and nested parcelables, with no
        // file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild a Magazine from a Parcel, for example through readParcelable or
     * createTypedArrayList. newArray only allocates an empty array of the given size.
     */
    public static final Creator<Magazine> CREATOR = new Creator<Magazine>() {
        @Override
        public Magazine createFromParcel(Parcel in) {
            return new Magazine(in);
        }

        @Override
        public Magazine[] newArray(int size) {
            return new Magazine[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getSetID() {
        return setID;
    }

    public String getSetTitle() {
        return setTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getVolume() {
        return volume;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The cover: the medium-resolution first page.
     */
    public String getFirstPageMr() {
        return firstPageMr;
    }

    public String getFirstPage() {
        return firstPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getInAppPrice() {
        return inAppPrice;
    }

    public String getIapProductId() {
        return iapProductId;
    }

    /**
     * Converts the stored int on each call. A value other than 0, 1 or 2, such as 7, gives
     * SUBSCRIPTION_STATUS_DISABLED.
     */
    public MagazineSubscriptionStatusEnum getSubscriptionStatusEnum() {
        return MagazineSubscriptionStatusEnum.fromValue(subscriptionStatus);
    }

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public void setPasswordProtected(boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public int getLatestIssueState() {
        return latestIssueState;
    }

    public String getLastModified() {
        return lastModified;
    }

    public float getDownloadsPercent() {
        return downloadsPercent;
    }

    public void setDownloadsPercent(float downloadsPercent) {
        this.downloadsPercent = downloadsPercent;
    }

    /**
     * The subscriptions the magazine's set offers.
     */
    public ArrayList<SubscriptionPackage> getIapSubscriptionPackages() {
        // Returns the field itself rather than a copy, so a caller that adds or removes packages
        // changes this magazine.
        return iapSubscriptionPackages;
    }
}
