// Stand-in for the Google Mobile Ads rewarded ad: it loads at once and, when shown, grants its
// reward without showing anything.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
