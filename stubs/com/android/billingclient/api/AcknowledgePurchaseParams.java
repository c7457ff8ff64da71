// Stand-in for Google Play Billing: which purchase to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
