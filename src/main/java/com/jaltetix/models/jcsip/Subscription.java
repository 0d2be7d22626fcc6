package com.jaltetix.models.jcsip;

/** A subscription of the user, as the server sends it. */
public class Subscription {

    /** The store product id. */
    public String productID;
    public String subscriptionID;
    public String setID;
    /** 0 active, 1 expired. */
    public int isExpired;
}
