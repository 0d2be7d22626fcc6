/*
 * Holds two id sets in a single eagerly created instance. Setters replace a whole set, adders put
 * in one id, and getters hand out copies, so callers never iterate a live set.
 */
package com.jaltetix.manager.resourcemanager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * In-memory ids of the magazines the user bought and of the sets the user is subscribed to; they
 * decide whether an issue is offered for reading or for sale.
 */
public class MagazineResInfo {

    private static final MagazineResInfo sInstance = new MagazineResInfo();

    /**
     * synchronizedSet guards single calls; the set and get methods also lock the set itself so
     * that clear-plus-addAll and copying act as one step.
     */
    private final Set<String> mBoughtIds = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> mSubscriptionSetIds = Collections.synchronizedSet(new HashSet<>());

    private MagazineResInfo() {
    }

    public static MagazineResInfo getInstance() {
        return sInstance;
    }

    public void setBoughtIds(Set<String> boughtIds) {
        // Cleared and refilled under one lock, so a concurrent get sees the old set or the new
        // one, never a half-filled one; null leaves the set empty.
        synchronized (mBoughtIds) {
            mBoughtIds.clear();
            if (boughtIds != null) {
                mBoughtIds.addAll(boughtIds);
            }
        }
    }

    /**
     * A null id is ignored, and a duplicate adds nothing.
     */
    public void addBoughtIds(String magazineId) {
        if (magazineId != null) {
            mBoughtIds.add(magazineId);
        }
    }

    public Set<String> getBoughtIds() {
        synchronized (mBoughtIds) {
            // Copying iterates the set, which needs the set's own lock.
            return new HashSet<>(mBoughtIds);
        }
    }

    public void setSubscriptionSetIds(Set<String> setIds) {
        synchronized (mSubscriptionSetIds) {
            mSubscriptionSetIds.clear();
            if (setIds != null) {
                mSubscriptionSetIds.addAll(setIds);
            }
        }
    }

    public void addSubscriptionSetId(String setId) {
        if (setId != null) {
            mSubscriptionSetIds.add(setId);
        }
    }

    public Set<String> getSubscriptionIds() {
        synchronized (mSubscriptionSetIds) {
            return new HashSet<>(mSubscriptionSetIds);
        }
    }

    /**
     * Each set is cleared on its own, not both under one lock.
     */
    public void clearIds() {
        mBoughtIds.clear();
        mSubscriptionSetIds.clear();
    }
}
