/*
 * Runs a finger-picking game: each finger placed on the container gets a colored ripple circle,
 * and the play button cycles a highlight over the circles before leaving one, chosen at random,
 * visible as the winner. onTouch adds and removes circles only in WAITING, keeping circles and
 * pointerIds aligned by position. addTouchRipple builds a new game thread each time a circle is
 * added, and onClick starts the latest one. That thread posts visibility changes to the UI thread,
 * plays and rewinds music, vibrates, then calls onGameFinished to set DONE. onPause interrupts an
 * unfinished run and resets the board.
 */
package com.dravanex.luckydraw.activity;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravanex.luckydraw.R;

import app.util.AdCooldown;
import app.util.LogUtil;
import app.util.PrefsManager;
import app.widget.RippleView;
import guide.HighlightTarget;
import guide.HighlightTour;
import guide.OnTourEndedListener;
import guide.OnTourStartedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FingerGameActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private final String logTag = "RandomLuckyActivity";
    /**
     * WAITING accepts touches and a start press, PLAYING ignores touches while the thread runs,
     * and DONE ignores touches until play is pressed again to clear the board.
     */
    public enum GameState{WAITING, PLAYING, DONE};
    /**
     * Written on the UI thread and, through onGameFinished, on the game thread.
     */
    public GameState state;
    public int screenWidth;
    public FrameLayout container;
    public Button playButton;
    public AdView adView;
     
    public int lastAction;
    /**
     * Parallel to pointerIds: entry i here is the ripple drawn for the pointer id at entry i
     * there, so adds, removals and clears always touch both lists together.
     */
    public List<View>circles;
    public List<Integer>pointerIds;
    /**
     * Ten entries, indexed in addTouchRipple by the pointer index it receives.
     */
    public String colors[];
    /**
     * Replaced on every added circle, so the thread started by onClick is the one built for the
     * latest circle.
     */
    public Thread gameThread;
    /**
     * Created lazily inside the game thread and reused between rounds; set to null once onPause or
     * onDestroy releases it.
     */
    public MediaPlayer mediaPlayer;

    public FingerGameActivity() {
        this.pointerIds = new ArrayList<>();
        this.circles = new ArrayList<>();
        this.lastAction = 0;
        this.colors = new String[10];
        this.colors[0] = "#F44336";
        this.colors[1] = "#D81B60";
        this.colors[2] = "#9C27B0";
        this.colors[3] = "#3F51B5";
        this.colors[4] = "#2196F3";
        this.colors[5] = "#009688";
        this.colors[6] = "#4CAF50";
        this.colors[7] = "#B7950B";
        this.colors[8] = "#6D4C41";
        this.colors[9] = "#17202A";
        this.screenWidth = 0;
        state = GameState.WAITING;
    }
  
    /**
     * Scales by densityDpi / 160, so at 480 dpi a value of 10 dp gives 30 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
     
    /**
     * The second argument arrives as the action index from onTouch and is used both to read that
     * pointer's coordinates and to pick the color.
     */
    public void addTouchRipple(MotionEvent event, int pointId) {
        RippleView circle = new RippleView(FingerGameActivity.this,
                Color.parseColor(this.colors[pointId]));
        circle.setRippleAmount(7);
        circle.setRippleDurationTime(3000);
        circle.setRippleScale(4);
        // With a ripple radius of 20 and a stroke width of 2, the box is 2 * 22 * 7 = 308 px
        // square.
        int circleSize = (int)(2*(circle.getRippleRadius() + circle.getRippleStrokeWidth())*7);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(circleSize, circleSize);
        // Centers the box on the touch point, shifted 10 px left and 10 px down, clamped at 0; for
        // x = 100 and size 308, 100 - 154 - 10 is negative, so the margin is 0.
        rl.leftMargin = event.getX(pointId)-circleSize/2-10 > 0 ? (int)event.getX(pointId)-circleSize/2-10 : 0;
        rl.topMargin = event.getY(pointId)-circleSize/2+10 > 0 ? (int)event.getY(pointId)-circleSize/2+10 : 0;
        container.addView(circle, rl);
        circle.startRippleAnimation();
        circles.add(circle);
  
        // Prepared here, started from the play button: cycles the highlight over all circles, then shows the winner
        gameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(FingerGameActivity.this, R.raw.music);
                }
                mediaPlayer.start();
                try {
                    // Read when the thread runs, so the round covers the circles present at the
                    // play press.
                    final int playerSize = circles.size();

                    final int TOTAL_STEPS = 3 * playerSize;
                    // Three passes keep the cycling near ten seconds whatever the player count;
                    // with 4 players that is 12 steps of 833 ms (integer division).
                    final long STEP_DELAY = 10000 / TOTAL_STEPS;
                    
                    for (int iHighlight = 0; iHighlight < TOTAL_STEPS; iHighlight++) {

                        // Wraps around the circles, so each one is shown alone three times in
                        // turn.
                        final int indexHighlight = iHighlight % playerSize;

                        // Posts one update per circle per step, leaving only the highlighted
                        // circle visible.
                        for (int iCircle = 0; iCircle < playerSize; iCircle++) {
                            final int indexCircle = iCircle;
                            if (iCircle == indexHighlight) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        View circle = circles.get(indexCircle);
                                        circle.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        View circle = circles.get(indexCircle);
                                        circle.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        }
                        // An interrupt from onPause lands here and skips the rest of the round.
                        Thread.sleep(STEP_DELAY);
                    }

                    // Rewinds rather than stops, so the kept player can start again next round.
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(0);
                    }

                    // The winner is drawn after the cycle and does not depend on where the
                    // highlight stopped.
                    int selectedIndex = pickRandomIndex();
                    for (int i = 0; i < playerSize; i++) {
                        final int index = i;
                        if (i == selectedIndex) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    View circle = circles.get(index);
                                    circle.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    View circle = circles.get(index);
                                    circle.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }

                    vibrateDevice();

                    // Leaves the winner showing for 1.5 s before the play button comes back.
                    Thread.sleep(1500);
 
                    onGameFinished();
                } catch (InterruptedException e) {
                    // Reached when onPause interrupts a sleep; onGameFinished is then skipped, and
                    // onPause's resetGame returns the state to WAITING.
                    LogUtil.logDebug(logTag, "Random error : " + e.toString());
                }
            }
        });
    }

    /**
     * Called on the game thread: the button changes are posted to the UI thread, while the state
     * is set directly.
     */
    public void onGameFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(View.VISIBLE);
                playButton.setText(R.string.button_play_reset);
            }
        });
        state = GameState.DONE;
    } 
    
    /**
     * Builds a random permutation of the circles, picks a random position in it and maps that view
     * back to its index in circles, so every circle has the same chance; an empty or null list
     * gives 0.
     */
    public int pickRandomIndex() {
        if (circles != null &&
                circles.size() > 0) {
            
            List<View>remaining = new ArrayList<>();
            List<View>shuffled = new ArrayList<>();
            
            // Shuffle the circles, then pick one of the shuffled list at random
            remaining.addAll(circles);
            Random random = new Random();
            while (remaining.size() > 0) {
                int index = random.nextInt(remaining.size());
                View circle = remaining.get(index);
                shuffled.add(circle);
                // Removes by object, not position; each circle is a separate view, so this takes
                // out exactly the one just moved.
                remaining.remove(circle);
            }
            int index = random.nextInt(shuffled.size());
            View circle = shuffled.get(index);
            return circles.indexOf(circle);
        }
        else return 0;
    }
    
    public void resetGame() {
        // Posted, so the game thread's pending visibility updates run before the lists are cleared.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (circles != null) {
                    circles.clear();
                }
                if (container != null) { 
                    container.removeAllViews();
                }
                if (pointerIds != null) {
                    pointerIds.clear();
                }
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setText(R.string.button_play);
                }
            }
        });
        // Set at once on the caller's thread, while the posted clearing runs later on the main
        // thread.
        state = GameState.WAITING;
    }

    /**
     * Two stops: a point at the container's center, then the play button. Ending the tour marks
     * the first game done, so initViews does not show it again.
     */
    public void showSpotlightTutorial() {
        float cx = container.getX() + container.getWidth() / 2;
        float cy = container.getY() + container.getHeight() / 2;

        HighlightTarget touchTarget = new HighlightTarget.Builder(this)
                .setPoint(cx, cy)
                .setRadius(80f)
                .setDescription(getString(R.string.spotlight_touch_screen))
                .build();

        HighlightTarget playTarget = new HighlightTarget.Builder(this)
                .setTargetView(playButton)
                .setRadius(80f)
                .setDescription(getString(R.string.spotlight_start_game))
                .build();

        HighlightTour.with(this)
                .setDuration(1000L)
                .setAnimation(new DecelerateInterpolator(2f))
                .setTargets(new HighlightTarget[]{touchTarget, playTarget})
                .setOnStartedListener(new OnTourStartedListener() {
                    @Override
                    public void onStarted() {
                
                    }
                })
                .setOnEndedListener(new OnTourEndedListener() {
                    @Override
                    public void onEnded() {
                        PrefsManager.getInstance(FingerGameActivity.this).markFirstGameDone();
                    }
                })
                .start();
    }

    /**
     * One-second buzz; API 26 and up use VibrationEffect, older versions use the plain duration
     * overload. Called from the game thread.
     */
    public void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(1000);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == playButton.getId()) {
            if (circles.size() < 2) {
                Toast.makeText(this, R.string.need_more_1_player, Toast.LENGTH_SHORT).show();
                return;
            }
            else if (state == GameState.DONE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circles.clear();
                        container.removeAllViews();
                        pointerIds.clear();
                        playButton.setText(R.string.button_play);
                        state = GameState.WAITING;
                    }
                });
            }
            else if (state == GameState.WAITING) {
                state = GameState.PLAYING;
                playButton.setVisibility(View.INVISIBLE);
                gameThread.start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_lucky);
        // Keeps the display on for the whole game, not only the cycling.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 
        initViews();
    }
  
     
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug(logTag, "onPause()");
        // Only an unfinished game is cut off. The thread is waited for, then the player is released
        // here and recreated on the next run.
        if (gameThread != null &&
                gameThread.isAlive()) {
            gameThread.interrupt();
            try {
                // Blocks until the thread has left its sleep and returned, so the player is
                // released only after the thread stops using it.
                gameThread.join();
            } catch (InterruptedException e) {
                LogUtil.logDebug(logTag, "Random error : " + e.toString());
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            resetGame();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player in any state, including one left over from a finished round.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (state != GameState.DONE &&
            state != GameState.PLAYING) {
            lastAction = event.getAction();

            // The action index is meaningful only for down and pointer-up actions, which are the
            // only cases that use it.
            int index = event.getActionIndex();
            int pointId = event.getPointerId(index);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Keyed by pointer id, which stays with its finger. The list is capped at 9
                    // circles.
                    if (!pointerIds.contains(pointId) && circles.size() < 9) {
                        pointerIds.add(pointId);
                        addTouchRipple(event, index);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (state != GameState.PLAYING) {
                        // Same value as getActionIndex. The lifted pointer's id finds the matching
                        // entry, since circles and pointerIds are kept in the same order.
                        index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        pointId = event.getPointerId(index);
                        index = pointerIds.indexOf(pointId);
                        if (index >= 0) {
                            container.removeView(circles.get(index));
                            pointerIds.remove(index);
                            circles.remove(index);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (state != GameState.PLAYING) {
                        // ACTION_UP is the last finger leaving, so every remaining circle goes; a
                        // cancel is treated the same way.
                        circles.clear();
                        container.removeAllViews();
                        pointerIds.clear();
                    }
                    break;
            }
        }
        return true;
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
    /**
     * Wires the views, starts a background pulse from half to full opacity every 2 s, reversing
     * forever, and loads an ad only when the cooldown has passed and ads are not removed. The
     * tutorial is posted to the container so it runs after layout, when the container has a real
     * size for the center point.
     */
    public void initViews() {
        this.container = findViewById(R.id.layout);
        playButton = findViewById(R.id.play);
        adView = findViewById(R.id.adView);
        playButton.setOnClickListener(this);

        FrameLayout frameLayoutBackground = findViewById(R.id.layoutBackground);

        Animation animation = new AlphaAnimation(0.5f, 1f);
        animation.setDuration(2000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        frameLayoutBackground.startAnimation(animation);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        container.setOnTouchListener(this);
        if (AdCooldown.isAdCooldownElapsed(this) && 
                !PrefsManager.getInstance(this).isAdsRemoved()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else {
            adView.setVisibility(View.GONE);
        }
        if (PrefsManager.getInstance(this).isFirstGame()) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    showSpotlightTutorial();
                }
            });
        }
    }

}
