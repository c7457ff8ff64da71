/*
 * Shows a wheel of options and spins it to a randomly drawn one, in one of two modes set by the
 * intent's type extra. onCreate reads the wheel and type, initViews wires the views and observes
 * the wheel's options, and applyWheelData turns the first list delivered into wheelItems for the
 * wheel view. For a lucky wheel it also builds a shuffled pool, luckyIds, holding each option's id
 * once per unit of its amount. A play tap picks an index (uniform over options, or weighted
 * through the pool) and starts the spin and sound. The item-selected listener then records the
 * spin on the wheel, uses up the drawn lucky entry, restores the button and shows the result;
 * wheelItems, luckyIds and selectedOption are shared across these steps.
 */
package com.dravanex.luckydraw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravanex.luckydraw.R;
import com.dravanex.luckydraw.view.wheel.LuckyWheelView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.model.Option;
import app.model.Wheel;
import app.model2.DrawRecord;
import app.model2.Triplet;
import app.util.AdCooldown;
import app.util.PrefsManager;
import app.viewmodel.OptionViewModel;
import app.viewmodel.WheelViewModel;

import guide.HighlightTarget;
import guide.HighlightTour;
import guide.OnTourEndedListener;
import guide.OnTourStartedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomChoiceActivity extends AppCompatActivity {

    private final String tag = RandomChoiceActivity.class.getSimpleName();

    /**
     * Wheel entries in display order; a position here is both the index passed to spinTo and the
     * index the item-selected listener receives, so both refer to this same list.
     */
    public List<DrawRecord> wheelItems = new ArrayList<>();
    public String[] colorArray;

    public Typeface typeface;
    /**
     * Wheel.TYPE_OPTION or Wheel.TYPE_LUCKY, taken from the intent; stays in option mode when the
     * extra is absent.
     */
    public int type = Wheel.TYPE_OPTION;
    public Toolbar toolbar;
    public TextView titleResult;
    public LuckyWheelView luckyWheel;
    public TextView resultText;
    public LinearLayout layout;
    public ImageView playButton;

    /**
     * Wheel object
     */
    public Wheel wheel;
    public WheelViewModel wheelViewModel;

    public OptionViewModel optionViewModel;


    /**
     * List Option data
     */
    public List<Option> wheelOptions;

    public AdView adView;
    /**
     * Set once applyWheelData has built the wheel; while it is true, later option lists from the
     * observer are ignored.
     */
    public boolean dataLoaded = false;


    /**
     * The mediaplayer will play in while wheel is spin.
     */
    public MediaPlayer mediaPlayer;


    // Lucky Wheel
    public List<Integer> luckyIds;
    /**
     * The draw made by the last lucky play tap, read again in the item-selected listener: first is
     * the wheel index, second the position in luckyIds, third the option id.
     */
    public Triplet selectedOption;


    /**
     * Get an random index option wheel to spin, from 0 to number item in
     * wheel.
     */
    private int getRandomOptionIndex() {
        Random rand = new Random();
        // Uniform over positions: with 4 items nextInt(4) returns 0 to 3. nextInt throws on an
        // empty list, which is why the play handler checks the size first.
        return rand.nextInt(wheelItems.size());
    }
    /**
     * Draws one entry from luckyIds and finds the wheel position of its option, so an option with
     * amount 3 is three times as likely as one with amount 1. For pool [7, 3, 7] and wheel ids [3,
     * 7], drawing index 2 gives id 7, found at wheel index 1, so the result is (1, 2, 7). Returns
     * null when the drawn id matches no wheel item.
     */
    private Triplet getLuckyOption() {
        Random rand = new Random();
        int randomIndex = rand.nextInt(luckyIds.size());
        int idOpt = luckyIds.get(randomIndex);
        for(int i = 0 ; i < wheelItems.size(); i++) {

            int id = wheelItems.get(i).id;
            if(id == idOpt) {
                return new Triplet(i, randomIndex, idOpt);
            }

        }
        return null;
    }

    private int getSpinSecond() {
        Random random = new Random();
        // nextInt(10) yields 0 to 9, so the result is 15 to 24.
        return 15 + random.nextInt(10);
    }
    /**
     * Simulation wheel spinning effect, disable play button and play sound
     */
    private void spinWheelEffect() {
        // Created on first use and kept for later spins; onDestroy releases it.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.sound_random_number);
        }
        mediaPlayer.start();

        // UI state simulation spinning wheel.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The button stays disabled until the item-selected listener enables it again, so
                // a second spin cannot be started mid-spin.
                playButton.setClickable(false);
                playButton.setEnabled(false);
                playButton.setImageLevel(2);
            }
        });
    }

    /**
     * Scales only the brightness (V) in HSV space, keeping hue and saturation: a fraction of 0.8
     * turns a value of 1.0 into 0.8.
     */
    public int darkenColor(int color, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * fraction;
        return Color.HSVToColor(hsv);
    }

    /**
     * Highlights the toolbar's history menu item with a one-second tour. When the tour ends it
     * records through PrefsManager that the first lucky-wheel tutorial is done, the flag
     * onPrepareOptionsMenu reads before posting this.
     */
    public void showHistoryTutorial() {

        View history = findViewById(R.id.history);
        HighlightTarget target = new HighlightTarget.Builder(this)
                .setTargetView(history)
                .setRadius(80)
                .setDescription(getString(R.string.spotlight_history))
                .build();


        HighlightTour.with(this)
                .setDuration(1000L)
                .setAnimation(new DecelerateInterpolator(2f))
                .setTargets(new HighlightTarget[]{target})
                .setOnStartedListener(new OnTourStartedListener() {
                    @Override
                    public void onStarted() {

                    }
                })
                .setOnEndedListener(new OnTourEndedListener() {
                    @Override
                    public void onEnded() {
                        PrefsManager.getInstance(RandomChoiceActivity.this).markFirstLuckyDone();
                    }
                })
                .start();
    }

    /**
     * Builds the wheel from the observed options once. Each option becomes a DrawRecord with its
     * id, content and parsed colour. For a lucky wheel its id is also added to luckyIds once per
     * unit of amount, so amount 2 adds it twice and 0 adds nothing. Both lists are created if null
     * and cleared before filling.
     */
    public void applyWheelData(List<Option> data) {
        // already loaded
        if (dataLoaded)
            return;

        if (wheelOptions == null)
            wheelOptions = new ArrayList<>();
        wheelOptions.clear();
        wheelOptions = data;

        // GET DATA FOR WHEEL
        if (wheelItems == null)
            wheelItems = new ArrayList<>();
        wheelItems.clear();

        if (luckyIds == null)
            luckyIds = new ArrayList<>();
        luckyIds.clear();

        for (Option option : wheelOptions) {
            DrawRecord wheelItem = new DrawRecord();
            wheelItem.id = option.getId();
            wheelItem.description = option.getContent();
            // Color.parseColor throws on a string it cannot parse. color holds the parsed colour,
            // which later tints the toolbar.
            wheelItem.color = Color.parseColor(option.getBackgroundColor());
            wheelItems.add(wheelItem);



            // LUCKY WHEEL
            if (type == Wheel.TYPE_LUCKY) {
                for (int i = 0; i < option.getAmount(); i++) {
                    luckyIds.add(option.getId());
                }
            }
        }
        // Shuffling orders the pool randomly; the draw in getLuckyOption is still a uniform pick
        // from it.
        Collections.shuffle(luckyIds);
        // The filled list is handed to the view again, since initViews passed it while it was
        // still empty.
        luckyWheel.setData(wheelItems);
        dataLoaded = true;

    }

    /**
     * Init views and data
     */
    public void initViews() {

        typeface = Typeface.createFromAsset(getResources().getAssets(), "falling_sky.otf");

        // Init views
        toolbar = findViewById(R.id.toolbar);
        titleResult = findViewById(R.id.title_result);
        luckyWheel = findViewById(R.id.luckyWheel);
        resultText = findViewById(R.id.result);
        layout = findViewById(R.id.layout);
        playButton = findViewById(R.id.play);

        // Setup toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setup title result view
        titleResult.setPaintFlags(titleResult.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (!wheel.getTitle().isEmpty()) {
            getSupportActionBar().setTitle(wheel.getTitle());
        } else {
            getSupportActionBar().setTitle(R.string.no_title);
        }

        // Colorize toolbar based on  wheel type
        if (type == Wheel.TYPE_OPTION) {
            // The toolbar colour marks the mode; after each spin the listener replaces it with the
            // landed item's colour.
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_option_wheel));
        } else if (type == Wheel.TYPE_LUCKY) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_lucky_wheel));
        }



        // Options arrive through LiveData; applyWheelData fills the wheel on the first delivery
        // only.
        wheelViewModel = ViewModelProviders.of(this).get(WheelViewModel.class);
        optionViewModel = ViewModelProviders.of(this).get(OptionViewModel.class);
        optionViewModel.getOptionsByWheel(wheel).observe(this, new Observer<List<Option>>() {
            @Override
            public void onChanged(List<Option> options) {
                applyWheelData(options);
            }
        });

        // Init lucky wheel view
        luckyWheel.setSecondaryTextSize(wheel.getTextSize());
        // wheelItems may still be empty here; applyWheelData passes the filled list again.
        luckyWheel.setData(wheelItems);
        luckyWheel.setRound(5);
        // A square wheel three quarters of the screen width, in integer pixels: a width of 1080 px
        // gives 1080 * 3 / 4 = 810, so 810 x 810.
        int imageWidth = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        luckyWheel.setLayoutParams(layout);

        // ADS
        adView = findViewById(R.id.adView);

        // The banner loads only when AdCooldown reports its cooldown has passed and ads have not
        // been removed; otherwise it is GONE and takes no space.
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
        setContentView(R.layout.activity_random_choice);
        Intent intent = getIntent();
        if (intent != null) {
            // Without extras the option mode stays and wheel stays null, while initViews reads the
            // wheel's title and text size, so callers pass the wheel extra.
            type = intent.getIntExtra("type", Wheel.TYPE_OPTION);
            wheel = (Wheel) getIntent().getSerializableExtra("wheel");
        }

        colorArray = getResources().getStringArray(R.array.color_wheel);

        // Init data, views, ads
        initViews();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == Wheel.TYPE_OPTION) {
                    resultText.setText("");
                    // Spin only if the wheel has at least one option.
                    if (wheelItems.size() > 0) {

                        // Get random index option to spin
                        int index = getRandomOptionIndex();

                        // Trigger wheel spin to show chosen option
                        luckyWheel.spinTo(index);

                        // Wheel simulation sound and spinning effect
                        spinWheelEffect();


                    } else {
                        Toast.makeText(RandomChoiceActivity.this, R.string.please_add_option, Toast.LENGTH_SHORT).show();
                    }
                } else if (type == Wheel.TYPE_LUCKY) {
                    resultText.setText("");
                    // The pool is empty when no option has a positive amount, or when every unit
                    // has already been drawn.
                    if (luckyIds == null || luckyIds.size() <= 0) {
                        Toast.makeText(RandomChoiceActivity.this, R.string.please_add_option_lucky, Toast.LENGTH_SHORT).show();
                    } else {

                        selectedOption = getLuckyOption();
                        if (selectedOption != null) {
                            // The wheel spins to the option's wheel index, not to its position in
                            // the pool.
                            luckyWheel.spinTo(selectedOption.first);
                            spinWheelEffect();
                        } else {
                            Toast.makeText(RandomChoiceActivity.this, R.string.error_spin_option_lucky, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });

        luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void onItemSelected(final int index) {

                // Each finished spin stamps the current time and adds one to the wheel's spin
                // count, then saves the wheel through the view model.
                long time  = Calendar.getInstance().getTimeInMillis();
                wheel.setLastTime(time);

                wheel.setSpins(wheel.getSpins() + 1);
                wheelViewModel.updateWheel(wheel);

                // For a lucky wheel, use up the drawn entry and remove it from the pool.
                if (type == Wheel.TYPE_LUCKY && luckyIds != null && luckyIds.size() > 0) {
                    if (selectedOption != null) {
                        // Lowers the stored amount of the drawn option, looked up by its id.
                        optionViewModel.decreaseAmount(selectedOption.third);

                        // second is an int, so this is List.remove by index, which removes the
                        // drawn position rather than matching by value.
                        luckyIds.remove(selectedOption.second);
                    } else {
                        Toast.makeText(RandomChoiceActivity.this, R.string.error_spin_option_lucky, Toast.LENGTH_SHORT).show();
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tints the toolbar with the colour parsed in applyWheelData for the item
                        // the wheel landed on.
                        toolbar.setBackgroundColor(wheelItems.get(index).color);
                        playButton.setClickable(true);
                        playButton.setEnabled(true);
                        playButton.setImageLevel(1);
                    }
                });

                // Stop playing sound of play button when finish spin
                if (mediaPlayer != null) {
                    // Pausing and rewinding lets the next spinWheelEffect play the sound from the
                    // start.
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }

                resultText.setText(wheelItems.get(index).description);
            }
        });

        luckyWheel.setTouchEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the shared player and clears the field, so the sound does not outlive
        // the screen.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen; history opens AmountActivity with this wheel in the extras.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.history) {
            Intent intent = new Intent(this, AmountActivity.class);
            intent.putExtra("wheel", wheel);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The history menu and its tutorial exist only for lucky wheels, and are added once.
        if (type == Wheel.TYPE_LUCKY && menu.findItem(R.id.history) == null) {
            getMenuInflater().inflate(R.menu.menu_random_choice, menu);
            if (PrefsManager.getInstance(this).isFirstLucky()) {
                // Posted so the tutorial runs after menu preparation returns, once the history
                // item's view can be found.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showHistoryTutorial();
                    }
                });
            }
            return true;
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
