// Stand-in for Google Play Billing: a purchase, as the stand-in flow reports it when a test has
// set the item bought (purchased, not yet acknowledged).
package com.android.billingclient.api;

public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    Purchase() {
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return "test-token";
    }
}
