/*
 * Carries one subscription package's id, store product id, billing cycle and price between Android
 * components as a Parcelable. Equality is defined by id alone, so hash sets keep one package per
 * id. The Parcel constructor reads the four fields in the order writeToParcel writes them.
 */
package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A subscription a magazine's set offers, as the server sends it: the store product id, the
 * billing cycle in months and the server's price. Equal ids mean the same package.
 */
public class SubscriptionPackage implements Parcelable {
    private String id;
    private String productId;
    private int cycle;
    private double subscriptionPrice;

    public SubscriptionPackage() {
    }

    /**
     * Reads in writeToParcel's order: id, productId, cycle, price. Changing the order on only one
     * side swaps values between fields.
     */
    protected SubscriptionPackage(Parcel in) {
        id = in.readString();
        productId = in.readString();
        cycle = in.readInt();
        subscriptionPrice = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(productId);
        dest.writeInt(cycle);
        dest.writeDouble(subscriptionPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubscriptionPackage> CREATOR = new Creator<SubscriptionPackage>() {
        @Override
        public SubscriptionPackage createFromParcel(Parcel in) {
            return new SubscriptionPackage(in);
        }

        @Override
        public SubscriptionPackage[] newArray(int size) {
            return new SubscriptionPackage[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public int getCycle() {
        return cycle;
    }

    public double getSubscriptionPrice() {
        return subscriptionPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubscriptionPackage)) {
            return false;
        }
        // Only the id is compared. Two packages with the same id but a different cycle or price
        // are equal, and two packages with null ids are also equal.
        return Objects.equals(id, ((SubscriptionPackage) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing the id alone, and gives 0 for a null id.
        return Objects.hashCode(id);
    }
}
