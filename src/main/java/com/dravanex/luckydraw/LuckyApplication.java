/*
 * Starts the Google Mobile Ads SDK at process start and ignores its completion status.
 */
package com.dravanex.luckydraw;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class LuckyApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    MobileAds.initialize(this, (initializationStatus) ->{});
  }
}
