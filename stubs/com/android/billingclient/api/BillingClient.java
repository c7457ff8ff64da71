// Stand-in for Google Play Billing (no store here). It answers unpaid: a purchase flow ends with
// USER_CANCELED and nothing is bought, unless a test has called setBoughtForTest(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static boolean bought = false;
    private final PurchasesUpdatedListener listener;

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: makes the next purchase flows report the item as bought.
     */
    public static void setBoughtForTest(boolean isBought) {
        bought = isBought;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails());
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.OK);
        if (bought) {
            listener.onPurchasesUpdated(result, Collections.singletonList(new Purchase()));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
