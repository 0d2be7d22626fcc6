package com.jaltetix.data.inapppurchase;

/** The answer to a restore ({"data":{"restored":[ids]}}); the app only checks its HTTP status. */
public class RestorePurchase {
}
