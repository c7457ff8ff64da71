/*
 * Picks the app's first real screen: after AppConstants.SPLASH_DELAY_MS it asks PrefsManager
 * whether this is the first run, starts the intro (flagged with runFirst) or the main activity,
 * and finishes itself.
 */
package com.dravanex.luckydraw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppConstants;
import app.util.PrefsManager;

/**
 * Launcher: after SPLASH_DELAY_MS opens the intro on the first run, the home screen afterwards.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler made without a Looper posts to the current thread's looper, here the main
        // thread, so the activity is started on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (PrefsManager.getInstance(SplashActivity.this).isFirstRun()) {
                    intent = new Intent(SplashActivity.this, IntroduceActivity.class);
                    intent.putExtra("runFirst", true);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return to it.
                finish();
            }
        }, AppConstants.SPLASH_DELAY_MS);
    }
}
