/*
 * Carries the share picker's selection between screens as a Parcelable. writeToParcel and the
 * Parcel constructor must read and write the five fields in the same order and with the same
 * types.
 */
package com.jaltetix.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the share page picker shows: the magazine, its layout and the selected page.
 * directionFrom 0 means page preview, any other value share.
 */
public class ShareData implements Parcelable {
    private int directionFrom;
    private String layoutType;
    private int selectedPosition;
    private String magazineId;
    private String lastModified;

    public ShareData(int directionFrom, String layoutType, int selectedPosition, String magazineId,
                     String lastModified) {
        this.directionFrom = directionFrom;
        this.layoutType = layoutType;
        this.selectedPosition = selectedPosition;
        this.magazineId = magazineId;
        this.lastModified = lastModified;
    }

    /**
     * Reads in the order writeToParcel writes: int, string, int, string, string. If that order
     * changes, the fields read the wrong data.
     */
    protected ShareData(Parcel in) {
        directionFrom = in.readInt();
        layoutType = in.readString();
        selectedPosition = in.readInt();
        magazineId = in.readString();
        lastModified = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(directionFrom);
        dest.writeString(layoutType);
        dest.writeInt(selectedPosition);
        dest.writeString(magazineId);
        dest.writeString(lastModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs the static CREATOR to rebuild ShareData from a Parcel and to make arrays of
     * it.
     */
    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    public int getDirectionFrom() {
        return directionFrom;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public String getLastModified() {
        return lastModified;
    }
}
