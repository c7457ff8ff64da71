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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravanex.luckydraw.R;

import d.b.j0;
import d.b.k0;

import app.dialog.RemoveAdsDialog;
import app.dialog.RemoveAdsDialog.RemoveAdsListener;
import app.util.LogUtil;
import app.util.PrefsManager;

import e.a.a.c.f_2;
import e.a.a.c.h_2;
import e.a.a.c.o;
import e.a.a.c.q;
import e.c.b.d.b.g_2;
import e.c.b.d.b.n;
import e.c.b.d.b.w;
import e.c.b.d.q.m_2;
import e.c.d.j0.p;
import e.c.d.j0.v;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        RemoveAdsListener, o, e.a.a.c.c_2 {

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
    public e.c.b.d.b.q0.c_2 rewardedAd;
    public boolean backPressedOnce = false;
    public e.a.a.c.d_2 billingClient;
    public SkuDetails removeAdsSkuDetails;
    public d.c.b.b dialog;
    public p remoteConfig;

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

    private void setupBillingClient() {
        if (billingClient == null) {
            billingClient = e.a.a.c.d_2.i(this)
                    .b()
                    .c(this)
                    .a();
            billingClient.n(new f_2() {
                @Override
                public void d(h_2 billingResult) {
                    if (billingResult.b() == 0) {
                        LogUtil.logDebug(tag, "The BillingClient is ready");

                        List<String> skuList = new ArrayList<>();
                        skuList.add(getResources().getString(R.string.id_remove_ads));
                        e.a.a.c.p.a params = e.a.a.c.p.c();
                        params.b(skuList).c("inapp");

                        billingClient.m(params.a(), new q() {
                            @Override
                            public void b(h_2 billingResult,
                                          List<SkuDetails> skuDetailsList) {
                                LogUtil.logDebug(tag, "Code : " + billingResult.b());
                                LogUtil.logDebug(tag, "Mess : " + billingResult.a());
                                if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                    LogUtil.logDebug(tag, "Not found sku");
                                } else {
                                    removeAdsSkuDetails = skuDetailsList.get(0);
                                }
                            }
                        });
                    }

                }

                @Override
                public void f() {
                    LogUtil.logDebug(tag, "onBillingServiceDisconnected()");
                }
            });
        }
    }

    private void openDeveloperPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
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

    private void openPolicy() {
        File pdfFile = null;
        try {
            File rootFile = new File(getFilesDir(), "policy");
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }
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

        if (pdfFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            if (Build.VERSION.SDK_INT < 21) {
                uri = Uri.fromFile(pdfFile);
            } else {
                uri = FileProvider.e(this, getApplicationContext().getPackageName() + ".fileprovider", pdfFile);
            }

            if (uri != null) {
                intent.setDataAndType(uri, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    private void copyStream(InputStream inputStream, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
    }

    private void openIntroduceActivity() {
        Intent intent = new Intent(this, IntroduceActivity.class);
        startActivity(intent);
    }

    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:" + getString(R.string.email) + "?subject=" + getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, getString(R.string.menu_send)));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setupTransparentWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.home_background);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getResources()
                        .getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, getResources()
                        .getString(R.string.url_app, getPackageName()));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.title_share)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentWindow(MainActivity.this);
        setContentView(R.layout.activity_main_2);

        initViews();
    }

    @Override
    public void onAdsRemoved() {
        PrefsManager.getInstance(this).setAdsRemoved(false);
    }

    @Override
    public void G(h_2 billingResult,
                  @k0 List<Purchase> purchases) {
        if (billingResult.b() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                acknowledgePurchase(purchase);
            }
        } else if (billingResult.b() == 1) {
            // canceled by the user, nothing to do
        } else if (billingResult.b() == 7) {
            // item already owned
            onPurchaseComplete();
        }
    }

    @Override
    public void I(h_2 billingResult) {
        if (billingResult.b() == 0) {
            onPurchaseComplete();
        }
    }

    @Override
    public void onPurchaseComplete() {
        PrefsManager.getInstance(this).setAdsRemoved(true);
        restartActivity();
    }

    public void checkForUpdate() {
        remoteConfig.e().d(this, new e.c.b.d.q.f_2<Boolean>() {
            @Override
            public void a(@j0 m_2<Boolean> task) {
                if (task.v()) {
                    boolean updated = task.r();
                    LogUtil.logDebug(tag, "Config params updated : " + updated);

                    // Read value from remote config
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        int versionCode = pInfo.versionCode;
                        long versionNumber = remoteConfig.m("update_version_number");
                        if (versionCode < versionNumber) {
                            final String storeUrl = remoteConfig.n("update_store_url");
                            showUpdateDialog(storeUrl);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onRemind() {
        if (rewardedAd != null) {
            w adCallback = new w() {
                @Override
                public void d(@j0 e.c.b.d.b.q0.b rewardItem) {
                    long currentMil = Calendar.getInstance().getTimeInMillis();
                    adView.setVisibility(View.INVISIBLE);
                    PrefsManager.getInstance(MainActivity.this).setTime(currentMil);
                    loadRewardedAd();
                }
            };
            rewardedAd.o(this, adCallback);
        } else {
            Toast.makeText(this, R.string.admob_not_loaded, Toast.LENGTH_SHORT).show();
        }
    }

    public void loadRewardedAd() {
        rewardedAd = null;
        g_2 adRequest = new g_2.a().d();
        e.c.b.d.b.q0.c_2.h(this, getResources().getString(R.string.admob_reward),
                adRequest, new e.c.b.d.b.q0.d_2() {
                    @Override
                    public void a(@j0 n loadAdError) {
                        rewardedAd = null;
                    }

                    @Override
                    public void b(@j0 e.c.b.d.b.q0.c_2 ad) {
                        rewardedAd = ad;
                    }
                });
    }

    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.f() == 1) {
            if (!purchase.l()) {
                e.a.a.c.b acknowledgePurchaseParams =
                        e.a.a.c.b.b()
                                .b(purchase.h())
                                .a();
                billingClient.a(acknowledgePurchaseParams, this);
            }
        }
    }

    public void initViews() {
        randomNumberView = (ImageView) findViewById(R.id.random_number);
        randomChoiceView = (ImageView) findViewById(R.id.random_choice);
        luckyWheelView = (ImageView) findViewById(R.id.random_lucky_wheel);
        luckyGameView = (ImageView) findViewById(R.id.random_lucky_game);
        mysteryBoxView = (ImageView) findViewById(R.id.mystery_box);
        removeAdmobView = (ImageView) findViewById(R.id.remove_admob);

        randomNumberView.setOnClickListener(this);
        randomChoiceView.setOnClickListener(this);
        luckyWheelView.setOnClickListener(this);
        luckyGameView.setOnClickListener(this);
        mysteryBoxView.setOnClickListener(this);
        removeAdmobView.setOnClickListener(this);

        if (PrefsManager.getInstance(this).isAdsRemoved()) {
            removeAdmobView.setVisibility(View.GONE);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        A0(toolbar);

        // toolbar setup with the navigation drawer icon
        t0().z0("");
        t0().X(true);
        t0().l0(true);
        t0().j0(R.drawable.ic_navigation);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.c_2() {
                    @Override
                    public boolean a(MenuItem menuItem) {
                        drawerLayout.i();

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
                        return true;
                    }
                });

        adView = (AdView) findViewById(R.id.adView);
        if (PrefsManager.getInstance(this).isAdsRemoved()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            g_2 adRequest = new g_2.a()
                    .d();
            adView.c(adRequest);

            loadRewardedAd();
        }

        g.a.a.a.H(this).l(1).q(100).r(true).h();
        g.a.a.a.G(this);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        remoteConfig = p.j();
        v configSettings = new v.b()
                .g(3600).c();
        remoteConfig.F(configSettings);
        remoteConfig.G(R.xml.remote_config_defaults);
        checkForUpdate();
    }

    public void showUpdateDialog(final String url) {
        new d.c.b.d_2.a(this)
                .J(R.string.title_dialog_update)
                .m(R.string.message_dialog_update)
                .B(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStoreUrl(url);
                    }
                })
                .r(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .a().show();
    }

    public void openStoreUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void restartActivity() {
        startActivity(new Intent(MainActivity.this, MainActivity.class));
        finish();
    }

    public void showRemoveAdsDialog() {
        new RemoveAdsDialog(this, this, this).show();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.D(Gravity.START)) {
            drawerLayout.i();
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
            drawerLayout.L(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.random_number) {
            Intent intent = new Intent(MainActivity.this, RandomNumberActivity.class);
            startActivity(intent);
            firebaseAnalytics.b("random_number", null);
        } else if (v.getId() == R.id.random_choice) {
            Intent intent = new Intent(MainActivity.this, WheelActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            firebaseAnalytics.b("random_choice", null);
        } else if (v.getId() == R.id.random_lucky_wheel) {
            Intent intent = new Intent(MainActivity.this, WheelActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            firebaseAnalytics.b("random_lucky_wheel", null);
        } else if (v.getId() == R.id.random_lucky_game) {
            Intent intent = new Intent(MainActivity.this, FingerGameActivity.class);
            startActivity(intent);
            firebaseAnalytics.b("finger_game", null);
        } else if (v.getId() == R.id.remove_admob) {
            if (!PrefsManager.getInstance(this).isAdsRemoved()) {
                showRemoveAdsDialog();
            }
        } else if (v.getId() == R.id.mystery_box) {
            Intent intent = new Intent(this, BoxActivity.class);
            startActivity(intent);
            firebaseAnalytics.b("mystery_box", null);
        }
    }
}
