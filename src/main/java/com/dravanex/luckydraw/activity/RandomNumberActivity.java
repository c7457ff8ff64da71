/*
 * Picks a random whole number between two bounds the user types, with a short rolling animation
 * and sound. A button tap parses and orders the bounds, starts the sound, then hands off to a
 * worker thread. The worker posts 20 random values to the result view, one every frameDelay
 * milliseconds, then stops the sound and calls finishSpin on the UI thread. finishSpin advances
 * the background through the bg_random_number array and brings the button back. The array walk in
 * nextBackground and the worker's wrap-around check share backgroundIndex.
 */
package com.dravanex.luckydraw.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravanex.luckydraw.R;

import app.util.AdCooldown;
import app.util.PrefsManager;

import java.util.Random;

public class RandomNumberActivity extends AppCompatActivity {

    public EditText minInput, maxInput;
    public Button randomizeButton;
    public MediaPlayer mediaPlayer;

    /**
     * Pause between animation frames in milliseconds; initViews sets it to 75, so 20 frames take
     * about 1.5 seconds.
     */
    public long frameDelay = 100;
    /**
     * Next entry of backgrounds to show; nextBackground reads it and then advances it by one.
     */
    public int backgroundIndex = 0;
    public TypedArray backgrounds = null;
    /**
     * Number of backgrounds cycled through; the index wraps back to 0 when it reaches this value.
     */
    public final int backgroundCount = 30;

    public Random random;
    public CoordinatorLayout layout;
    public TextView minTitle, maxTitle, resultText;
    public int minValue, maxValue, range;
    public Toolbar toolbar;

    public AdView adView;

    public Typeface typeface;

    /**
     * Hides the soft keyboard of the currently focused view, if there is one; any exception is
     * printed and otherwise ignored.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the layout background to the drawable at backgroundIndex and then increments the index,
     * using the getDrawable and setBackground calls the running Android version supports.
     */
    public void nextBackground() {

        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(backgrounds.getResourceId(backgroundIndex++, -1), null);
        } else {
            drawable = getResources().getDrawable(backgrounds.getResourceId(backgroundIndex++, -1));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(drawable);
        } else {
            layout.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Runs on the UI thread after a roll: shows the next background, returns the result to full
     * opacity and brings back the enabled button.
     */
    public void finishSpin() {
        nextBackground();
        resultText.setAlpha(1.0f);
        randomizeButton.setVisibility(View.VISIBLE);
        randomizeButton.setEnabled(true);
    }

    public void initViews() {

        typeface = Typeface.createFromAsset(getResources().getAssets(), "falling_sky.otf");


        backgrounds = getResources().obtainTypedArray(R.array.bg_random_number);

        // Replaces the field's starting value of 100 ms.
        frameDelay = 75;
        random = new Random();
        layout = findViewById(R.id.layout);
        resultText = findViewById(R.id.result);
        minTitle = findViewById(R.id.title_min);
        maxTitle = findViewById(R.id.title_max);
        minInput = findViewById(R.id.min_number);
        maxInput = findViewById(R.id.max_number);
        randomizeButton = findViewById(R.id.btn_randomize);
        toolbar = findViewById(R.id.toolbar);

        // Setup toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        minTitle.setTypeface(typeface);
        maxTitle.setTypeface(typeface);
        minInput.setTypeface(typeface);
        maxInput.setTypeface(typeface);
        randomizeButton.setTypeface(typeface);
        resultText.setTypeface(typeface);

        // Starts at a random background from 0 to 29. nextBackground shows it and leaves the index
        // one higher, so 29 becomes 30, which the worker resets to 0 before the next background is
        // shown.
        backgroundIndex = new Random().nextInt(backgroundCount);
        nextBackground();

        // Wait for button click event
        randomizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If text field contain minimum and maximum value for randomize
                if (minInput.getText().length() != 0 && maxInput.getText().length() != 0) {
                    try {
                        // Text that is not a whole number, or that is beyond the int range, shows
                        // a toast and returns before any sound or thread starts.
                        maxValue = Integer.parseInt(maxInput.getText().toString());
                        minValue = Integer.parseInt(minInput.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(RandomNumberActivity.this, R.string.alert_invalid_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(RandomNumberActivity.this, R.string.alert_empty_min_max, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Created on the first roll and reused afterwards; onDestroy releases it.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(RandomNumberActivity.this, R.raw.sound_random_number);
                }
                mediaPlayer.start();

                // Adjust if user set maximum value less than minimum value
                if (maxValue < minValue) {
                    // For min 9 and max 3 the values swap to min 3 and max 9.
                    int temp = maxValue;
                    maxValue = minValue;
                    minValue = temp;
                }

                // Get range loop
                range = maxValue - minValue;
                // Disabled at once, so a second tap cannot start another roll before the thread's
                // own update below runs.
                randomizeButton.setEnabled(false);
                // The roll runs off the UI thread so its sleeps do not block the screen; every
                // view change is posted back with runOnUiThread.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Hide virtual keyboard while spin
                        hideKeyboard();

                        // Hide and disable button till spin done
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The button is hidden as well as disabled while the values roll.
                                randomizeButton.setVisibility(View.INVISIBLE);
                                randomizeButton.setEnabled(false);
                                resultText.setAlpha(0.6f);
                            }
                        });

                        // Show 20 random values in the result TextView
                        for (long i = 0; i < 20; i++) {
                            // The + 1 makes maxValue reachable. For example, min 1 and max 6 give
                            // range 5, so 0 to 5 is added and the value is 1 to 6. Counted as a
                            // long, since a range over 2147483647 overflows an int.
                            final int value = (int) (minValue + (long) (random.nextDouble() * ((long) maxValue - minValue + 1)));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resultText.setText(String.valueOf(value));
                                }
                            });

                            // Pause between frames
                            try {
                                // An interrupt is printed and the loop goes on to the next frame.
                                Thread.sleep(frameDelay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Wraps the index after the last background, so the nextBackground call in
                        // finishSpin reads entry 0.
                        if (backgroundIndex == backgroundCount) {
                            backgroundIndex = 0;
                        }

                        // Stop playing sound of play button when finish spin
                        if (mediaPlayer != null) {
                            // Pausing and rewinding lets the next roll play the sound from the
                            // start.
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(0);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishSpin();
                            }
                        });
                    }
                });
                thread.start();
            }
        });

        // ADS
        adView = findViewById(R.id.adView);

        // The banner loads only when the ad cooldown has passed and ads have not been removed;
        // otherwise it is GONE and takes no space.
        if (AdCooldown.isAdCooldownElapsed(this) &&  !PrefsManager.getInstance(this).isAdsRemoved() ) {

            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } else {
            adView.setVisibility(View.GONE);
        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_number);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Releases the player and clears the field so the released instance is not reused.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen, and returning true marks the event as handled.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
