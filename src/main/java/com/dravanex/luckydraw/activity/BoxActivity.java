/*
 * Runs a prize-draw screen: the user picks photos, each becomes a face-down box in a wrapping
 * grid, and tapping boxes reveals them one at a time with a flip, bounce, zoom, sound and
 * celebration GIF. Picked paths arrive in onActivityResult and become PrizeInfo entries in the
 * shared photos list, which feeds a fresh BoxAdapter. The start button flips every tile, sends it
 * to the screen centre and back, then shuffles photos and rebinds a new adapter. onBoxClick then
 * counts reveals down through remainingWins and pickEnabled until the replay button returns. A
 * background image path is kept in SharedPreferences and applied in onCreate.
 */
package com.dravanex.luckydraw.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravanex.luckydraw.R;

import app.adapter.BoxAdapter;
import app.decoration.BoxSpacingDecoration;
import app.model2.PrizeInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import me.iwf.photopicker.PhotoPicker;

import pl.droidsonroids.gif.GifImageView;

/**
 * Registered with each BoxAdapter it creates as the BoxListener, so tile taps arrive in onBoxClick
 * with the tapped holder and its position in photos.
 */
public class BoxActivity extends AppCompatActivity implements BoxAdapter.BoxListener {

    /**
     * Passed to BoxSpacingDecoration as the column count, together with a 50 px gap.
     */
    public static final int GRID_COLUMNS = 3;
    public static final int GRID_SPAN = 4;

    public static final int MAX_ITEMS = 16;

    public RecyclerView gridRecycler;
    public BoxAdapter photoAdapter;
    /**
     * The one list behind both adapters; start shuffles it in place and resets its selected flags,
     * so positions from onBoxClick index the shuffled order.
     */
    public ArrayList<PrizeInfo> photos = new ArrayList<>();

    public ArrayList<String> selectedPhotos;
    /**
     * Static, so it outlives this activity instance; copied into each new PrizeInfo and pushed to
     * existing ones on request 200.
     */
    public static String selectedBackgroundPath;

    public GifImageView congratsImageView;

    public GifImageView gifImageView;

    public FloatingActionButton startButton;


    /**
     * Tiles still to reveal in the current round: set to photos.size() on start and decremented
     * once per first reveal, so 6 photos give 6 reveals before the round ends.
     */
    private int remainingWins = 0;
    /**
     * Gates onBoxClick; set on start and cleared by the last reveal.
     */
    private boolean pickEnabled = false;

    //Settings saved preferences
    private static final String SETTINGS_PREF_NAME = "SETTINGS";

    private static final String BOX_BACKGROUND_KEY = "BOX_BACKGROUND";

    private SharedPreferences settings;

    private String savedBackgroundPath;

    public Toolbar toolbar;

    public RelativeLayout gridLayout;

    public View createLayout;

    /**
     * Holder of the last revealed tile, kept so its bounce, zoom and border can be undone when the
     * next tile is revealed.
     */
    private BoxAdapter.BoxViewHolder previousWinner;


    @Override
    public void onResume() {
        super.onResume();

        // When returning from the picker, onActivityResult runs before onResume, so this already
        // sees the newly filled list and swaps the create prompt for the start button.
        if (photos.size() > 0) {
            createLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        } else {
            createLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);

        }

    }

    /**
     * Static, so its value is shared by all instances in the process; hideToolbar only flips it.
     */
    public static boolean toolbarVisible = true;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);

        toolbar = findViewById(R.id.toolbar);
        gridLayout = findViewById(R.id.gridView_layout);
        createLayout = findViewById(R.id.layoutCreate);

        //load saved preferences
        settings = getSharedPreferences(
                SETTINGS_PREF_NAME, MODE_PRIVATE);

        // Null when nothing has been stored yet; the value is written in the request-300 branch of
        // onActivityResult.
        savedBackgroundPath = settings.getString(BOX_BACKGROUND_KEY, null);


        BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeFile(savedBackgroundPath));
        gridLayout.setBackgroundDrawable(bitmapDrawable);


        gridRecycler = findViewById(R.id.gridView);


        // Rows wrap and are centred, so a short last row sits in the middle instead of at the
        // left.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        gridRecycler.setLayoutManager(flexboxLayoutManager);

        gridRecycler.addItemDecoration(new BoxSpacingDecoration(GRID_COLUMNS, 50, false));//box spacing



        gifImageView = findViewById(R.id.gifImageView);
        congratsImageView = findViewById(R.id.congratsImageView);

        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_option_wheel));



        setupEmptyView();

        centerGrid();

        startButton = findViewById(R.id.start);

        // Opens the picker for up to 30 photos with camera and GIFs allowed; request code 100 is
        // what onActivityResult checks to rebuild photos.
        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // open the photo picker, request code 100
                PhotoPicker.builder().setPhotoCount(30).setShowCamera(true).setShowGif(true).setPreviewEnabled(false).start(BoxActivity.this, 100);

            }
        });


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Matches the tile animations: the 1000 ms flip runs beside a 1000 ms move to
                // centre played once in reverse, 2000 ms in all, so the shuffle lands after the
                // tiles are back in place.
                int delay = 2000; //milliseconds

                pickEnabled = true;

                gifImageView.setVisibility(View.GONE);
                congratsImageView.setAnimation(null);
                congratsImageView.setVisibility(View.GONE);

                remainingWins = photos.size();

                // Clears every reveal from the last round so each tile can be tapped again.
                for (int i = 0; i < photos.size(); i++) {
                    photos.get(i).setSelected(false);
                }

                // Only views currently attached to the RecyclerView are animated; each child's tag
                // is cast to BoxViewHolder, so the adapter must store its holder as the item
                // view's tag.
                for (int i = 0; i < gridRecycler.getChildCount(); i++) {


                    BoxAdapter.BoxViewHolder holder = (BoxAdapter.BoxViewHolder) gridRecycler.getChildAt(i).getTag();

                    // Front to back here hides the photo side; onBoxClick flips the other way to
                    // reveal it.
                    flipViews(holder.frontImage, holder.backImage, 1000);
                    moveToCenter(holder.backImage);

                }


                // A new adapter, built with false where the picker path passes true, replaces the
                // old one, so the next views are bound fresh over the shuffled order instead of
                // keeping the flipped views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long seed = System.nanoTime();


                        // Seeded from nanoTime so each round gives a different order.
                        Collections.shuffle(photos, new Random(seed));

                        gridRecycler.setAdapter(new BoxAdapter(getApplicationContext(), photos, false, BoxActivity.this));

                        // Hidden for the round; the replay icon is set now so it is ready when the
                        // last reveal shows the button again.
                        startButton.setVisibility(View.GONE);
                        startButton.setImageResource(R.drawable.ic_replay_white_24dp);
                    }

                }, delay);

            }
        });


    }

    private void setupEmptyView() {
    }

    @Override
    public void onBoxClick(final BoxAdapter.BoxViewHolder viewHolder, int position) {

        if (pickEnabled) {



            if (!photos.get(position).isSelected()) {

                // Only the previous winner is undone: its bounce and zoom stop, but it stays face
                // up.
                if (previousWinner != null) {
                    resetTile(previousWinner);
                }

                photos.get(position).setSelected(true);
                previousWinner = viewHolder;
                flipViews(viewHolder.backImage, viewHolder.frontImage, 1000);
                move(viewHolder.frontImage);
                zoom(viewHolder.frontImage);
                viewHolder.frontImage.setBackgroundResource(R.drawable.border_win);

                remainingWins--;

                // 1000 ms lets both 500 ms halves of the flip finish before the sound and GIF
                // start.
                int showGifDelay = 1000;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each reveal gets its own player, which releases itself when playback
                        // completes, so overlapping reveals do not share one player.
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.congrats);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mp.start();

                        gifImageView.setVisibility(View.VISIBLE);
                        congratsImageView.setVisibility(View.VISIBLE);

                        gifImageView.bringToFront();
                        congratsImageView.bringToFront();


                        // Attached rather than started directly; the start button clears it with
                        // setAnimation(null) before the next round.
                        Animation fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                        congratsImageView.setAnimation(fadeAnimation);

                    }
                }, showGifDelay);



                // After the last reveal picking stops at once, while the replay button appears
                // only after 2000 ms so the final celebration is not covered.
                if (remainingWins == 0) {

                    int delay = 2000; //milliseconds
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            startButton.setVisibility(View.VISIBLE);
                            startButton.setImageResource(R.drawable.ic_replay_white_24dp);

                        }

                    }, delay);

                    pickEnabled = false;
                }

            }
        }

    }

    /**
     * Reverses what zoom, move and the win border did to the front image; clearAnimation is needed
     * because move repeats forever.
     */
    public void resetTile(BoxAdapter.BoxViewHolder viewHolder) {

        viewHolder.frontImage.clearAnimation();
        viewHolder.frontImage.setScaleX(1.0f);
        viewHolder.frontImage.setScaleY(1.0f);
        viewHolder.frontImage.setBackground(null);

    }

    /**
     * Turns front edge-on to 90 degrees, hides it, starts back at -90 and turns it to 0, so the
     * switch happens while both are edge-on; a 1000 ms duration gives two 500 ms halves.
     */
    public void flipViews(final View front, final View back, final int duration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AnimatorSet set = new AnimatorSet();
            // The same flip as ObjectAnimators in sequence; the zero-length steps swap visibility
            // and preset back's rotation between the two halves.
            set.playSequentially(
                    ObjectAnimator.ofFloat(front, "rotationY", 90).setDuration(duration / 2),
                    ObjectAnimator.ofInt(front, "visibility", View.GONE).setDuration(0),
                    ObjectAnimator.ofFloat(back, "rotationY", -90).setDuration(0),
                    ObjectAnimator.ofInt(back, "visibility", View.VISIBLE).setDuration(0),
                    ObjectAnimator.ofFloat(back, "rotationY", 0).setDuration(duration / 2)
            );
            set.start();
        } else {
            front.animate().rotationY(90).setDuration(duration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    front.setVisibility(View.GONE);
                    back.setRotationY(-90);
                    back.setVisibility(View.VISIBLE);
                    // A view's property animator keeps its listener between animations, so
                    // clearing it stops this view from running the swap again when it is later
                    // flipped as front.
                    back.animate().rotationY(0).setDuration(duration / 2).setListener(null);
                }
            });
        }
    }

    /**
     * Screen width split into cols columns minus the 50 px gap, e.g. 1080 / 3 - 50 = 310 px.
     */
    public int computeColumnWidth(int cols) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return (displayMetrics.widthPixels / cols) - 50;
    }

    /**
     * Requires the grid's parent to be a RelativeLayout, since its layout params are cast to that
     * type.
     */
    public void centerGrid() {
        View gridView = findViewById(R.id.gridView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        gridView.setLayoutParams(layoutParams);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Replaces the whole list with the picked paths, each tied to the current background path.
        if (resultCode == RESULT_OK && requestCode == 100) {

            if (data != null) {

                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                photos.clear();

                for (String photoName : selectedPhotos) {

                    PrizeInfo p = new PrizeInfo();

                    p.setPhotoPath(photoName);
                    p.setBackgroundPath(selectedBackgroundPath);

                    photos.add(p);
                }
            }

        }


        // The first returned path becomes the background for every existing prize and, being
        // static, for later ones.
        if (resultCode == RESULT_OK && requestCode == 200) {

            if (data != null) {

                selectedBackgroundPath = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);

                if (!photos.isEmpty()) {
                    for (PrizeInfo photo : photos) {

                        photo.setBackgroundPath(selectedBackgroundPath);

                    }
                }
            }

        }


        // Resolves the chosen image to a file path via the MediaStore DATA column, saves it for
        // the next onCreate and shows it now.
        if (requestCode == 300) {
            if (resultCode == RESULT_OK)
                if (data != null) {

                    Uri uri = data.getData();


                    Cursor c = null;
                    try {
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        c = getContentResolver().query(uri, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        String picturePath = c.getString(columnIndex);

                        //store saved background in preferences
                        settings = getSharedPreferences(SETTINGS_PREF_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(BOX_BACKGROUND_KEY, picturePath);
                        editor.apply();


                        BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeFile(picturePath));
                        gridLayout.setBackgroundDrawable(null);
                        gridLayout.setBackgroundDrawable(bitmapDrawable);

                        c.close();

                    } catch (Exception cursorError) {
                        if (c != null) {
                            c.close();
                        }
                        // fall back to decoding the image straight from the uri
                        try {
                            Bitmap selectedImage = loadBitmap(uri);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), selectedImage);

                            gridLayout.setBackgroundDrawable(null);
                            gridLayout.setBackgroundDrawable(bitmapDrawable);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }


        }

        // Runs after every result, including cancelled ones, so the grid is always rebuilt face up
        // from the current photos and the button shows play again.
        photoAdapter = new BoxAdapter(getApplicationContext(), photos, true, this);
        photoAdapter.notifyDataSetChanged();



        gridRecycler.setAdapter(photoAdapter);

        startButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);


        centerGrid();

    }

    /**
     * Opens the uri read-only, decodes the whole bitmap and closes the descriptor; an IOException
     * from opening reaches the caller, which logs it.
     */
    private Bitmap loadBitmap(Uri selectedImage) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImage, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();

        return bitmap;
    }


    public void hideToolbar(View v) {


        if (toolbarVisible) {
            toolbarVisible = false;
        } else {
            toolbarVisible = true;
        }

    }


    @Override
    public void onBackPressed() {
        this.finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_box, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home branch does not return, so super.onOptionsItemSelected is still called after
        // finish.
        int id = item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        // Same picker call as the create prompt, so the prize list can be replaced at any time.
        if (id == R.id.editMode) {

            // open the photo picker, request code 100
            PhotoPicker.builder().setPhotoCount(30).setShowCamera(true).setShowGif(true).setPreviewEnabled(false).start(BoxActivity.this, 100);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * bringToFront keeps the enlarged tile drawn over its neighbours; 1.15 scale over 1000 ms,
     * undone by resetTile setting 1.0.
     */
    public void zoom(View v) {
        v.bringToFront();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", 1.15f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", 1.15f);

        scaleXAnimator.setDuration(1000);
        scaleYAnimator.setDuration(1000);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);


        animatorSet.start();
    }

    /**
     * Bounces 25 px down and back every 200 ms with no end; only clearAnimation in resetTile stops
     * it.
     */
    public void move(View v) {


        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 25);
        anim.setDuration(200);

        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);

        anim.setFillAfter(true);
        v.startAnimation(anim);

    }

    /**
     * Moves a tile from its on-screen spot to the screen centre and back. With a 1080x1920 screen,
     * a 300x300 tile at (100, 900) and a 1700 px grid layout, heightContainer is 220, x goes 0 to
     * 390 - 100 = 290 and y goes 0 to 810 - 220 - 900 = -310.
     */
    private void moveToCenter(View v) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int heightScreen = displayMetrics.heightPixels;
        int heightContainer = heightScreen - gridLayout.getMeasuredHeight();

        int[] location = new int[2]; //Two dim Array (x, y)

        v.getLocationOnScreen(location); //Gets x, y locations on screen

        int combinedWidth = (displayMetrics.widthPixels / 2) - v.getMeasuredWidth() / 2;
        int combinedHeight = (displayMetrics.heightPixels / 2) - v.getMeasuredHeight() / 2;

        int fromx1 = 0; //From x1 value
        int tox1 = combinedWidth - location[0]; //To x2 value

        int fromy1 = 0; //From y1 value
        int toy1 = combinedHeight - heightContainer - location[1];  //To y2 value

        TranslateAnimation anim = new TranslateAnimation(fromx1, tox1, fromy1, toy1);
        anim.setDuration(1000);
        // One reverse repeat brings the tile home after 1000 ms out, so fillAfter leaves it where
        // it started.
        anim.setRepeatCount(1);

        anim.setRepeatMode(Animation.REVERSE);

        anim.setFillAfter(true);
        v.startAnimation(anim);

    }




}
