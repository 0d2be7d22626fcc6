package com.jaltetix.data.magazinedata;

/**
 * Subscription status of a magazine's set, as the server sends it (an int): 0 disabled (single
 * issues only), 1 paid, 2 paid with full access.
 */
public enum MagazineSubscriptionStatusEnum {
    SUBSCRIPTION_STATUS_DISABLED(0),
    SUBSCRIPTION_STATUS_PAID(1),
    SUBSCRIPTION_STATUS_PAID_FULL_ACCESS(2);

    private final int value;

    MagazineSubscriptionStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The status for a server value; an unknown value counts as disabled.
     */
    public static MagazineSubscriptionStatusEnum fromValue(int value) {
        for (MagazineSubscriptionStatusEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return SUBSCRIPTION_STATUS_DISABLED;
    }
}
