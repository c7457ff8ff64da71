/*
 * Offers three ways to deal with ads: buy the remove-ads in-app item, be reminded later, or close.
 * onCreate sets up the window and binds the controls. onAttachedToWindow loads a banner when the
 * ad cooldown has passed and, once per instance, connects a BillingClient and fetches the
 * product's SkuDetails into skuDetails. The buy button launches the billing flow with those
 * details. Play Billing reports back through onPurchasesUpdated, which acknowledges new purchases,
 * and onAcknowledgePurchaseResponse then dismisses the dialog and calls onPurchaseComplete.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravanex.luckydraw.R;

import app.util.AdCooldown;
import app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoveAdsDialog extends Dialog implements View.OnClickListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    public static String TAG = "RemoveAdsDialog";
    public Button removeCompletelyButton, remove10Button;
    public ImageView closeButton;
    public RemoveAdsListener listener;
    public AdView adView;
    /**
     * Created in onAttachedToWindow and null until the dialog first attaches.
     */
    public BillingClient billingClient;
    /**
     * Used both to build the client and to launch the billing flow, which needs an Activity.
     */
    public Activity activity;
    /**
     * Filled asynchronously with the first entry the product query returns; it stays null until
     * then, or if nothing is found.
     */
    public SkuDetails skuDetails = null;

    public RemoveAdsDialog(@NonNull Context context, RemoveAdsListener listener, Activity activity) {
        super(context);
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * onRemind follows the remind button; onPurchaseComplete follows an acknowledged or
     * already-owned purchase, always after dismiss.
     */
    public interface RemoveAdsListener {
        void onRemind();

        void onPurchaseComplete();

        void onAdsRemoved();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // Each purchase in an OK result goes to handlePurchase; completion is signalled later,
        // from the acknowledge callback, not here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            dismiss();
            listener.onPurchaseComplete();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // A non-OK acknowledgement result leaves the dialog open and the listener uncalled.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            dismiss();
            listener.onPurchaseComplete();
        }
    }

    /**
     * Play Billing refunds in-app purchases that are never acknowledged, so each PURCHASED,
     * unacknowledged one is acknowledged with its token; pending and already acknowledged
     * purchases are skipped.
     */
    public void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        }
    }

    public void bindViews() {
        adView = findViewById(R.id.adView);
        removeCompletelyButton = findViewById(R.id.remove_completely);
        remove10Button = findViewById(R.id.remove_10);
        closeButton = findViewById(R.id.close);

        removeCompletelyButton.setOnClickListener(this);
        remove10Button.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The banner is requested only when the cooldown check passes; otherwise INVISIBLE hides
        // it but keeps its layout space. adView is bound in onCreate, which runs before the dialog
        // attaches.
        if (AdCooldown.isAdCooldownElapsed(getContext())) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.INVISIBLE);
        }

        // The null check keeps a single client per dialog instance even if the dialog is attached
        // again.
        if (billingClient == null) {

            // This billing library's builder requires enablePendingPurchases before build;
            // setListener sends purchase results to onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(activity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Products are queried only after a successful setup.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The billing client is ready.
                        LogUtil.logDebug(TAG, "The BillingClient is ready");

                        List<String> skuList = new ArrayList<>();
                        // The product id comes from the string resource id_remove_ads and is
                        // queried as an in-app item, not a subscription.
                        skuList.add(getContext().getResources().getString(R.string.id_remove_ads));
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                                LogUtil.logDebug(TAG, "Code : " + billingResult.getResponseCode());
                                LogUtil.logDebug(TAG, "Mess : " + billingResult.getDebugMessage());

                                // A null or empty list leaves skuDetails unchanged.
                                if (skuDetailsList != null && skuDetailsList.size() != 0) {
                                    skuDetails = skuDetailsList.get(0);
                                } else {
                                    LogUtil.logDebug(TAG, "Not found sku");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.logDebug(TAG, "onBillingServiceDisconnected()");
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Buying uses whatever skuDetails holds at click time; the outcome arrives in
        // onPurchasesUpdated, not here.
        if (v.getId() == removeCompletelyButton.getId()) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            billingClient.launchBillingFlow(activity, flowParams);
        } else if (v.getId() == remove10Button.getId()) {
            // onRemind runs before dismiss, the reverse of the order used for the purchase
            // callbacks.
            listener.onRemind();
            dismiss();
        } else if (v.getId() == closeButton.getId()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable: back presses and outside taps do nothing; only close, remind or a
        // completed purchase dismiss it.
        setCancelable(false);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_remove_ads);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
    }
}
