/*
 * Packs what the reader screen needs into a Parcelable. It is built either from a full Magazine
 * through of(), or piece by piece through the setters when only the magazine id is known. of()
 * copies the id, layout, price, status int, latest-issue state and packages, while paidProductType
 * is set only by its setter. withResult() returns the same object, so it can be chained after
 * of(). Writing and reading the parcel must keep the same field order.
 */
package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * What the reader is opened with: the magazine (when the caller has it) or its id and purchase
 * facts, and whether the caller wants a result back.
 */
public class MagazineViewerActivityDto implements Parcelable {
    private Magazine magazine;
    private String magazineId;
    private String layoutType;
    private double inAppPrice;
    private int subscriptionStatus;
    private int latestIssueState;
    /**
     * A set, so packages with the same id are kept only once, because SubscriptionPackage.equals
     * compares ids.
     */
    private Set<SubscriptionPackage> iapSubscriptionPackages = new HashSet<>();
    private String paidProductType;
    private boolean withResult;

    public MagazineViewerActivityDto() {
    }

    /**
     * The magazine must not be null, since its getters are called at once. The status is stored as
     * the enum's int, so an unknown server value is stored here as 0, meaning disabled. The
     * packages are copied into a new HashSet, where two packages with the same id become one.
     */
    public static MagazineViewerActivityDto of(Magazine magazine) {
        MagazineViewerActivityDto dto = new MagazineViewerActivityDto();
        dto.magazine = magazine;
        dto.magazineId = magazine.getId();
        dto.layoutType = magazine.getLayoutType();
        dto.inAppPrice = magazine.getInAppPrice();
        dto.subscriptionStatus = magazine.getSubscriptionStatusEnum().getValue();
        dto.latestIssueState = magazine.getLatestIssueState();
        dto.iapSubscriptionPackages = new HashSet<>(magazine.getIapSubscriptionPackages());
        return dto;
    }

    /**
     * Sets the flag and returns this object, as in
     * MagazineViewerActivityDto.of(magazine).withResult(true).
     */
    public MagazineViewerActivityDto withResult(boolean withResult) {
        this.withResult = withResult;
        return this;
    }

    protected MagazineViewerActivityDto(Parcel in) {
        // Gives null when a null magazine was written, which is the case for a dto filled only
        // through the setters.
        magazine = in.readParcelable(Magazine.class.getClassLoader());
        magazineId = in.readString();
        layoutType = in.readString();
        inAppPrice = in.readDouble();
        subscriptionStatus = in.readInt();
        latestIssueState = in.readInt();
        // The set was written as a list and is rebuilt here as a new HashSet, so element order is
        // not kept.
        iapSubscriptionPackages = new HashSet<>(in.createTypedArrayList(SubscriptionPackage.CREATOR));
        paidProductType = in.readString();
        withResult = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(magazine, flags);
        dest.writeString(magazineId);
        dest.writeString(layoutType);
        dest.writeDouble(inAppPrice);
        dest.writeInt(subscriptionStatus);
        dest.writeInt(latestIssueState);
        // writeTypedList needs a List, so the set is copied into one. The set must therefore be
        // non-null at this point.
        dest.writeTypedList(new ArrayList<>(iapSubscriptionPackages));
        dest.writeString(paidProductType);
        // The flag is written as a byte, 1 or 0, and read back with readByte() != 0.
        dest.writeByte((byte) (withResult ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MagazineViewerActivityDto> CREATOR = new Creator<MagazineViewerActivityDto>() {
        @Override
        public MagazineViewerActivityDto createFromParcel(Parcel in) {
            return new MagazineViewerActivityDto(in);
        }

        @Override
        public MagazineViewerActivityDto[] newArray(int size) {
            return new MagazineViewerActivityDto[size];
        }
    };

    /**
     * The magazine, or null when only its id is known.
     */
    public Magazine getMagazine() {
        return magazine;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public void setInAppPrice(double inAppPrice) {
        this.inAppPrice = inAppPrice;
    }

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public void setLatestIssueState(int latestIssueState) {
        this.latestIssueState = latestIssueState;
    }

    /**
     * Stores the given set itself, not a copy, and replaces any packages copied by of().
     */
    public void setIapSubscriptionPackages(Set<SubscriptionPackage> iapSubscriptionPackages) {
        this.iapSubscriptionPackages = iapSubscriptionPackages;
    }

    public String getPaidProductType() {
        return paidProductType;
    }

    public void setPaidProductType(String paidProductType) {
        this.paidProductType = paidProductType;
    }

    public boolean isWithResult() {
        return withResult;
    }
}
