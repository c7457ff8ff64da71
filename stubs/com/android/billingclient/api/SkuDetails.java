// Stand-in for Google Play Billing: the details of one product.
package com.android.billingclient.api;

public class SkuDetails {
    SkuDetails() {
    }
}
