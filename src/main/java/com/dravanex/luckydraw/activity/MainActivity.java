/*
 * Acts as the home screen of a random-pick app: it wires six image buttons to the feature screens,
 * runs a navigation drawer with help, feedback, share, rating, developer-page and policy actions,
 * and shows banner and rewarded ads unless a stored flag says ads are removed. onCreate styles the
 * window, then initViews binds views and starts ads, rate prompts and the remote-config update
 * check, then setupBillingClient connects Play Billing and caches the remove-ads product. Purchase
 * results flow from onPurchasesUpdated through acknowledgePurchase and
 * onAcknowledgePurchaseResponse to onPurchaseComplete, which stores the flag in PrefsManager and
 * restarts the activity so initViews reads it again. The rewarded ad is shared state:
 * loadRewardedAd fills it asynchronously and onRemind consumes it.
 */
package com.dravanex.luckydraw.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dravanex.luckydraw.R;

import app.dialog.RemoveAdsDialog;
import app.dialog.RemoveAdsDialog.RemoveAdsListener;
import app.model.Wheel;
import app.util.LogUtil;
import app.util.PrefsManager;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as click handler for its own buttons, as the remove-ads dialog listener, and as the
 * billing listener for both purchase updates and acknowledgement responses, so billing callbacks
 * all land back on this instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        RemoveAdsListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Log tag passed to every LogUtil call in this class; it holds the simple class name.
     */
    private String tag = MainActivity.class.getSimpleName();

    public FirebaseAnalytics firebaseAnalytics;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ImageView randomNumberView;
    public ImageView randomChoiceView;
    public ImageView luckyWheelView;
    public ImageView luckyGameView;
    public ImageView removeAdmobView;
    public ImageView mysteryBoxView;
    public AdView adView;
    /**
     * Stays null until an ad finishes loading, and goes back to null whenever a reload starts or
     * fails, so onRemind treats null as "not ready".
     */
    public RewardedAd rewardedAd;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    public boolean backPressedOnce = false;
    public BillingClient billingClient;
    /**
     * Filled only when the product query returns at least one entry; stays null if billing never
     * connects or the product is not found.
     */
    public SkuDetails removeAdsSkuDetails;
    public AlertDialog dialog;
    public FirebaseRemoteConfig remoteConfig;

    /**
     * Slides windows in and out from the left edge over 600 ms with a decelerating curve; skipped
     * below Lollipop, where window transitions do not exist.
     */
    public void setupWindowTransitions() {
        // enter and exit transitions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide transition = new Slide();
            transition.setSlideEdge(Gravity.LEFT);
            transition.setDuration(600);
            transition.setInterpolator(new DecelerateInterpolator());

            getWindow().setExitTransition(transition);
            getWindow().setEnterTransition(transition);
        }
    }

    /**
     * Builds and connects the client only once; the null check makes later calls no-ops while the
     * field is set.
     */
    private void setupBillingClient() {
        if (billingClient == null) {
            // Passing this as the listener routes every purchase result to onPurchasesUpdated
            // below.
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The product query runs only after a successful connection; any other setup
                    // code just leaves removeAdsSkuDetails null.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.logDebug(tag, "The BillingClient is ready");

                        List<String> skuList = new ArrayList<>();
                        // The list holds one product id, read from string resources, queried as a
                        // one-time in-app purchase.
                        skuList.add(getResources().getString(R.string.id_remove_ads));
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                          List<SkuDetails> skuDetailsList) {
                                LogUtil.logDebug(tag, "Code : " + billingResult.getResponseCode());
                                LogUtil.logDebug(tag, "Mess : " + billingResult.getDebugMessage());
                                // An error response can come with a null list, so null and empty
                                // are both treated as "not found".
                                if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                    LogUtil.logDebug(tag, "Not found sku");
                                } else {
                                    // Only the first entry is kept, which matches the single id
                                    // requested.
                                    removeAdsSkuDetails = skuDetailsList.get(0);
                                }
                            }
                        });
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A dropped connection is only logged; nothing reconnects here, so later
                    // billing calls rely on the existing client.
                    LogUtil.logDebug(tag, "onBillingServiceDisconnected()");
                }
            });
        }
    }

    private void openDeveloperPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The developer id comes from the dev_name string resource, and setPackage limits the view
        // intent to the store app.
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name)));
        intent.setPackage("com.android.vending");
        startActivity(intent);
    }

    private void openStoreRating() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        intent.setPackage("com.android.vending");
        startActivity(intent);
    }

    /**
     * Copies the bundled PDF into internal storage under policy/policy.pdf on each call, then
     * hands it to a PDF viewer.
     */
    private void openPolicy() {
        File pdfFile = null;
        try {
            File rootFile = new File(getFilesDir(), "policy");
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }
            // The file is rewritten from the raw resource every time, so a changed policy in the
            // resources replaces the old copy.
            pdfFile = new File(rootFile.getAbsolutePath() + "/policy.pdf");
            if (!pdfFile.exists()) {
                pdfFile.createNewFile();
            }

            InputStream is = getResources().openRawResource(R.raw.policy);
            OutputStream os = new FileOutputStream(pdfFile);

            copyStream(is, os);

            os.flush();
            os.close();
            is.close();
        } catch (Exception e) {
        }

        // pdfFile is assigned before any stream work, so a viewer is still launched when only the
        // copy step threw.
        if (pdfFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            // Below API 21 a plain file URI is used; newer paths go through FileProvider.
            if (Build.VERSION.SDK_INT < 21) {
                uri = Uri.fromFile(pdfFile);
            } else {
                // The authority is the package name plus ".fileprovider", and it has to match a
                // provider declared in the manifest or getUriForFile throws.
                uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", pdfFile);
            }

            if (uri != null) {
                intent.setDataAndType(uri, "application/pdf");
                // Grants the receiving viewer read access to the content URI for this one intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until the stream ends; for a 2500-byte resource the reads return
     * 1024, 1024 and 452, then -1 ends the loop. Neither stream is closed here; the caller does
     * that.
     */
    private void copyStream(InputStream inputStream, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        // Stops on -1 at end of stream; a read of 0 would also stop the loop.
        while ((length = inputStream.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
    }

    private void openIntroduceActivity() {
        Intent intent = new Intent(this, IntroduceActivity.class);
        startActivity(intent);
    }

    private void sendFeedbackEmail() {
        // SENDTO with a mailto URI narrows the chooser to apps that handle email rather than any
        // app that accepts shared text.
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        // The subject is set both in the mailto query and as an extra, since some mail apps read
        // only one of them.
        intent.setData(Uri.parse("mailto:" + getString(R.string.email) + "?subject=" + getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, getString(R.string.menu_send)));
    }

    /**
     * Static so other activities can call it with themselves; onCreate passes this activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setupTransparentWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.home_background);
            // System-bar colours take effect only when the window draws the bar backgrounds, so
            // this flag must come before the two colour calls.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            // The home background drawable fills the whole window and shows through the
            // transparent status and navigation bars.
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * The share text is the url_app string formatted with this app's package name as its argument.
     */
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getResources()
                        .getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, getResources()
                        .getString(R.string.url_app, getPackageName()));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.title_share)));
    }

    /**
     * Window styling runs before setContentView, and initViews must follow it because its
     * findViewById calls need the inflated layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentWindow(MainActivity.this);
        setContentView(R.layout.activity_main_2);

        initViews();
        setupBillingClient();
    }

    @Override
    public void onAdsRemoved() {
        PrefsManager.getInstance(this).setAdsRemoved(false);
    }

    /**
     * Each purchase in a successful update is passed to acknowledgePurchase; an already-owned item
     * skips acknowledgement and goes straight to onPurchaseComplete.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                  @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                acknowledgePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // canceled by the user, nothing to do
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // item already owned
            onPurchaseComplete();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            onPurchaseComplete();
        }
    }

    @Override
    public void onPurchaseComplete() {
        PrefsManager.getInstance(this).setAdsRemoved(true);
        restartActivity();
    }

    /**
     * Uses remoteConfig, so it must run after initViews has created and configured it, as it does
     * at the end of initViews.
     */
    public void checkForUpdate() {
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // The result is true when fetched values were newly activated; the version
                    // check below runs either way, using active or default values.
                    boolean updated = task.getResult();
                    LogUtil.logDebug(tag, "Config params updated : " + updated);

                    // Read value from remote config
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // Example: installed version code 12 and update_version_number 13 shows
                        // the dialog; 13 and 13 does not.
                        int versionCode = pInfo.versionCode;
                        long versionNumber = remoteConfig.getLong("update_version_number");
                        if (versionCode < versionNumber) {
                            // The store URL comes from remote config and is passed unchanged to
                            // showUpdateDialog and then openStoreUrl.
                            final String storeUrl = remoteConfig.getString("update_store_url");
                            showUpdateDialog(storeUrl);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Shows the rewarded ad if one is loaded; when the reward is earned it hides the banner, saves
     * the current time in PrefsManager and starts loading the next ad.
     */
    @Override
    public void onRemind() {
        if (rewardedAd != null) {
            OnUserEarnedRewardListener adCallback = new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    long currentMil = Calendar.getInstance().getTimeInMillis();
                    adView.setVisibility(View.INVISIBLE);
                    PrefsManager.getInstance(MainActivity.this).setTime(currentMil);
                    loadRewardedAd();
                }
            };
            rewardedAd.show(this, adCallback);
        } else {
            // With no loaded ad, including while a reload is still in flight, the user only gets a
            // short toast.
            Toast.makeText(this, R.string.admob_not_loaded, Toast.LENGTH_SHORT).show();
        }
    }

    public void loadRewardedAd() {
        // Clearing first means onRemind reports "not loaded" until the new load succeeds, instead
        // of showing an ad that was already used.
        rewardedAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.admob_reward),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                    }
                });
    }

    /**
     * Acknowledges only purchases in the PURCHASED state that are not yet acknowledged; pending
     * ones wait for a later update, and the response arrives at onAcknowledgePurchaseResponse.
     */
    public void acknowledgePurchase(Purchase purchase) {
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

    /**
     * Binds views and listeners, sets up the toolbar and drawer, then starts ads, the rate prompt,
     * analytics and remote config.
     */
    public void initViews() {
        randomNumberView = findViewById(R.id.random_number);
        randomChoiceView = findViewById(R.id.random_choice);
        luckyWheelView = findViewById(R.id.random_lucky_wheel);
        luckyGameView = findViewById(R.id.random_lucky_game);
        mysteryBoxView = findViewById(R.id.mystery_box);
        removeAdmobView = findViewById(R.id.remove_admob);

        randomNumberView.setOnClickListener(this);
        randomChoiceView.setOnClickListener(this);
        luckyWheelView.setOnClickListener(this);
        luckyGameView.setOnClickListener(this);
        mysteryBoxView.setOnClickListener(this);
        removeAdmobView.setOnClickListener(this);

        // Once ads are removed the remove-ads button disappears, so onClick's own check is a
        // second guard.
        if (PrefsManager.getInstance(this).isAdsRemoved()) {
            removeAdmobView.setVisibility(View.GONE);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        // Must come before getSupportActionBar, which would otherwise return null.
        setSupportActionBar(toolbar);

        // toolbar setup with the navigation drawer icon
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The home indicator becomes the drawer icon; its tap arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigation);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The drawer closes before the chosen action runs, so it is already closed
                        // when the user comes back.
                        drawerLayout.closeDrawers();

                        switch (menuItem.getItemId()) {
                            case R.id.nav_how_to_use:
                                openIntroduceActivity();
                                break;
                            case R.id.nav_send:
                                sendFeedbackEmail();
                                break;
                            case R.id.nav_share:
                                shareApp();
                                break;
                            case R.id.nav_rate:
                                openStoreRating();
                                break;
                            case R.id.nav_more_app:
                                openDeveloperPage();
                                break;
                            case R.id.nav_policy:
                                openPolicy();
                                break;
                        }
                        // Returns true for every item, including ids that match no case, marking
                        // the selection handled.
                        return true;
                    }
                });

        // Banner and rewarded ads load only when ads are not removed; otherwise rewardedAd stays
        // null and onRemind shows the toast.
        adView = findViewById(R.id.adView);
        if (PrefsManager.getInstance(this).isAdsRemoved()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);

            loadRewardedAd();
        }

        // The rate prompt is configured and counted first, then shown only if the library's
        // conditions are met.
        AppRate.with(this).setInstallDays(1).setRemindInterval(100).setShowLaterButton(true).monitor();
        AppRate.showRateDialogIfMeetsConditions(this);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A 3600-second minimum fetch interval means fetches within an hour of the last one are
        // served from the cache.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The settings and defaults calls above are asynchronous and are not awaited before the
        // fetch begins.
        checkForUpdate();
    }

    /**
     * The positive button opens the given URL; the negative one just dismisses the dialog.
     */
    public void showUpdateDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_dialog_update)
                .setMessage(R.string.message_dialog_update)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStoreUrl(url);
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The store URL comes from remote config, and NEW_TASK starts the target in its own task.
     */
    public void openStoreUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Starts a fresh instance before finishing this one, so initViews runs again with the current
     * PrefsManager state.
     */
    public void restartActivity() {
        startActivity(new Intent(MainActivity.this, MainActivity.class));
        finish();
    }

    /**
     * The dialog receives this activity, which implements RemoveAdsListener, so its results come
     * back through onRemind, onPurchaseComplete and onAdsRemoved.
     */
    public void showRemoveAdsDialog() {
        new RemoveAdsDialog(this, this, this).show();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }

        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        backPressedOnce = true;
        Toast.makeText(this, R.string.double_click_to_exit, Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.random_number) {
            Intent intent = new Intent(MainActivity.this, RandomNumberActivity.class);
            startActivity(intent);
            firebaseAnalytics.logEvent("random_number", null);
        } else if (v.getId() == R.id.random_choice) {
            Intent intent = new Intent(MainActivity.this, WheelActivity.class);
            intent.putExtra("type", Wheel.TYPE_OPTION);
            startActivity(intent);
            firebaseAnalytics.logEvent("random_choice", null);
        } else if (v.getId() == R.id.random_lucky_wheel) {
            Intent intent = new Intent(MainActivity.this, WheelActivity.class);
            intent.putExtra("type", Wheel.TYPE_LUCKY);
            startActivity(intent);
            firebaseAnalytics.logEvent("random_lucky_wheel", null);
        } else if (v.getId() == R.id.random_lucky_game) {
            Intent intent = new Intent(MainActivity.this, FingerGameActivity.class);
            startActivity(intent);
            firebaseAnalytics.logEvent("finger_game", null);
        } else if (v.getId() == R.id.remove_admob) {
            // Clicks do nothing once ads are removed, even if the button is still visible.
            if (!PrefsManager.getInstance(this).isAdsRemoved()) {
                showRemoveAdsDialog();
            }
        } else if (v.getId() == R.id.mystery_box) {
            Intent intent = new Intent(this, BoxActivity.class);
            startActivity(intent);
            firebaseAnalytics.logEvent("mystery_box", null);
        }
    }
}
