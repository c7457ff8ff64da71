/*
 * Screen for building a new option wheel or editing the one passed in the "wheel" intent extra,
 * with a live thumbnail preview. The options list is shared by the adapter, the add/edit dialog
 * callbacks and refreshWheelItems, which rebuilds the preview after each change. When editing,
 * options come from an observed OptionViewModel query; new ones are added locally through
 * AddOptionDialog. Saving renders the preview to a bitmap, hands it to SaveWheelImageTask, writes
 * the wheel and options through the view models, then finishes.
 */
package com.dravanex.luckydraw.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravanex.luckydraw.R;
import com.dravanex.luckydraw.view.wheel.LuckyWheelView;

import app.adapter.OptionAdapter;
import app.viewmodel.OptionViewModel;
import app.viewmodel.WheelViewModel;
import app.dialog.AddOptionDialog;
import app.model.Option;
import app.model.Wheel;
import app.model2.DrawRecord;
import app.storage.SaveWheelImageTask;
import app.util.AdCooldown;
import app.util.PrefsManager;

import guide.HighlightTarget;
import guide.HighlightTour;
import guide.OnTourEndedListener;
import guide.OnTourStartedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import me.iwf.photopicker.PhotoPicker;

public class AddOptionWheelActivity extends AppCompatActivity implements OptionAdapter.OptionActionListener, AddOptionDialog.OptionDialogListener {
    public OptionAdapter optionAdapter;
    public RecyclerView optionList;
    public Toolbar toolbar;
    public List<Option> options;
    public LuckyWheelView wheelView;
    /**
     * Preview records rebuilt from options by refreshWheelItems; kept in the same order as
     * options.
     */
    public List<DrawRecord> wheelItems;

    public WheelViewModel wheelViewModel;
    public OptionViewModel optionViewModel;
    /**
     * Null means a new wheel is being built; non-null means the screen edits this wheel, and
     * onOptionsItemSelected saves by the matching path.
     */
    public Wheel wheel = null;

    public EditText titleInput;
    /**
     * Index into colors of the most recently used color; new options get the color after it,
     * wrapping to 0 past the end.
     */
    public int colorIndex = 0;
    public ImageView addButton;
    public String[] colors;

    public SeekBar textSizeSeekBar;
    public TextView textSizeText;

    public AdView adView;
    public Typeface typeface;
    /**
     * Request code passed to PhotoPicker and matched again in onActivityResult.
     */
    private int pickImageRequestCode = 101;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_option_wheel);
        Intent intent = getIntent();
        if (intent != null) {
            wheel = (Wheel) intent.getSerializableExtra("wheel");
        }
        initViews();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // If request is cancelled, the result arrays are empty.
                if (permissions.length > 0 && grantResults.length > 0
                        && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE))
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Write access is requested first, and read access only once write is granted, so each
        // resume raises at most one permission prompt.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 124);
        }
    }


    /**
     * Must run after setContentView, since every view lookup below depends on the inflated layout;
     * the adapter, view models and observer are all wired here.
     */
    public void initViews() {
        typeface = Typeface.createFromAsset(getResources().getAssets(), "falling_sky.otf");

        optionList = findViewById(R.id.listOption);
        toolbar = findViewById(R.id.toolbar);
        titleInput = findViewById(R.id.title);
        wheelView = findViewById(R.id.thumbnail_wheel);
        textSizeSeekBar = findViewById(R.id.text_size_seekbar);
        textSizeText = findViewById(R.id.text_size);
        addButton = findViewById(R.id.add);
        colors = getResources().getStringArray(R.array.color_wheel);

        adView = findViewById(R.id.adView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleInput.setTypeface(typeface);

        getSupportActionBar().setTitle(R.string.title_toolbar_add_option_wheel);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_option_wheel));

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Square preview half the screen wide minus 30 px; on a 1080 px wide screen that is 510 by
        // 510.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2 - 30, screenWidth / 2 - 30);
        wheelView.setLayoutParams(layoutParams);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works on a copy, so colorIndex itself only moves when addOption runs. With five
                // colors and colorIndex 4 the dialog gets colors[0]; with colorIndex 1 it gets
                // colors[2].
                int iColor = colorIndex;
                if (iColor >= colors.length - 1) {
                    iColor = 0;
                } else {
                    iColor++;
                }
                AddOptionDialog addOptionDialog = new AddOptionDialog(AddOptionWheelActivity.this, AddOptionWheelActivity.this, colors[iColor], 0);
                addOptionDialog.show();
            }
        });

        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The seek bar is offset by 7 from the displayed size: progress 15 shows and
                    // draws size 22.
                    wheelView.setSecondaryTextSize(progress + 7);
                    textSizeText.setText(String.valueOf(progress + 7));
                    if (wheel != null) {
                        wheel.setTextSize(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        options = new ArrayList<>();
        wheelItems = new ArrayList<>();

        optionAdapter = new OptionAdapter(this, options, this);
        // Random starting color for a new wheel; setOptions replaces it once observed options
        // arrive for an existing wheel.
        colorIndex = new Random().nextInt(colors.length);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        optionList.setLayoutManager(layoutManager);
        optionList.setAdapter(optionAdapter);
        wheelViewModel = ViewModelProviders.of(this).get(WheelViewModel.class);
        optionViewModel = ViewModelProviders.of(this).get(OptionViewModel.class);
        if (options != null) {
            options.clear();
        }
        if (wheel != null) {
            textSizeText.setText(String.valueOf(wheel.getTextSize()));
            // Inverse of the +7 offset used in the seek bar listener, so a stored size of 22 puts
            // the thumb at 15.
            textSizeSeekBar.setProgress(wheel.getTextSize() - 7);
            titleInput.setText(wheel.getTitle());
            wheelView.setSecondaryTextSize(wheel.getTextSize());
            // The observer is tied to this activity's lifecycle and may fire again whenever the
            // stored options change, each time replacing the local list.
            optionViewModel.getOptionsByWheel(wheel).observe(this, new Observer<List<Option>>() {

                @Override
                public void onChanged(List<Option> freshOptions) {
                    setOptions(freshOptions);
                }
            });
        } else {
            // Default preview size for a new wheel.
            wheelView.setSecondaryTextSize(22);
        }
        // Ads are shown only when the cooldown has elapsed and ads have not been removed.
        if (!AdCooldown.isAdCooldownElapsed(this) || PrefsManager.getInstance(this).isAdsRemoved()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        refreshWheelItems();
    }

    /**
     * Copies into the existing list instead of swapping it, because the adapter was built with
     * that same list reference.
     */
    private void setOptions(List<Option> newOptions) {
        if (options == null) {
            options = new ArrayList<>();
        }
        options.clear();
        options.addAll(newOptions);

        if (options != null && options.size() != 0) {
            // Continues the color cycle after the last stored option. indexOfColor returns
            // colors.length when the color is missing from the array, and the add paths then wrap
            // to 0.
            colorIndex = indexOfColor(options.get(options.size() - 1).getBackgroundColor());
        }
        // At the last color, colorIndex is reset here to 0, so the next add goes to colors[1].
        if (colorIndex == colors.length - 1) {
            colorIndex = 0;
        }
        if (optionAdapter != null) {
            optionAdapter.refresh();
        }
        refreshWheelItems();
    }

    /**
     * Linear scan for an exact string match; returns colors.length when nothing matches. A null
     * hexCode throws NullPointerException unless colors is empty.
     */
    public int indexOfColor(String hexCode) {
        int index = 0;
        while (index < colors.length && !hexCode.equals(colors[index])) index++;
        return index;
    }

    /**
     * Throws IllegalStateException for any result other than granted or denied.
     */
    public boolean hasPermission(String perm) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, perm);
        switch (permissionCheck) {
            case PackageManager.PERMISSION_GRANTED:
                return true;
            case PackageManager.PERMISSION_DENIED:
                return false;
            default:
                throw new IllegalStateException("Cannot check permission " + perm);
        }
    }


    //Xu ly xoa option
    @Override
    public void onDeleteIconClick(int index) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(this);
        confirm.setMessage(R.string.delete_option);
        confirm.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        confirm.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The option is fetched and deleted before it is removed from the list, since
                // removal shifts later indices and index would then point at a different option.
                optionViewModel.deleteOption(options.get(index));
                options.remove(index);
                optionAdapter.refresh();
                refreshWheelItems();
            }
        });
        confirm.show();
    }

    @Override
    public void onDelete(int index) {

    }

    @Override
    public void onIconClick(int index) {
        new PhotoPicker.PhotoPickerBuilder()
                .setPhotoCount(1)
                .start(this, pickImageRequestCode);
    }

    @Override
    public void onItemClick(int index) {
        // The dialog opens with the option's own color and its position, so the edit comes back
        // through updateOption at that index.
        AddOptionDialog addOptionDialog = new AddOptionDialog(this, this, options.get(index).getBackgroundColor(), 0);
        addOptionDialog.setOption(options.get(index), index);
        addOptionDialog.show();
    }

    @Override
    public void addOption(Option option) {
        // Options added to a wheel being edited get its id right away; a new wheel's options are
        // passed to insertWheel as they are.
        if (wheel != null) {
            option.setWheelId(wheel.getId());
        }
        if (colorIndex >= colors.length - 1) {
            colorIndex = 0;
        } else {
            colorIndex++;
        }
        options.add(option);
        optionAdapter.refresh();
        refreshWheelItems();
        if (options.size() > 0) {
            // Keeps the just-added option in view at the bottom of the list.
            optionList.scrollToPosition(options.size() - 1);
        }
    }

    @Override
    public void updateOption(Option option, int index) {
        // Replaces in place, so position and list size are unchanged.
        options.set(index, option);
        optionAdapter.refresh();
        refreshWheelItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickImageRequestCode) {
            if (Activity.RESULT_OK == resultCode) {
                ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        if (PrefsManager.getInstance(this).isFirstOption()) {
            // Posting defers the tutorial until after this method returns and the menu, including
            // the save item, is set up for findViewById.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showSpotlightTutorial();
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.save) {
            // A wheel with no options is never saved; the user is prompted instead.
            if (options.size() == 0) {
                Toast.makeText(this, R.string.please_add_option, Toast.LENGTH_SHORT).show();
            } else {
                if (wheel != null) {
                    saveEditedWheel();
                } else {
                    saveNewWheel();
                }
            }
        }
        // Home and save are handled above, but the result still comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void showSpotlightTutorial() {
        HighlightTarget addButtonTarget = new HighlightTarget.Builder(this)
                .setTargetView(addButton)
                .setRadius(80f)
                .setDescription(getString(R.string.spotlight_add_option))
                .build();
        View saveButton = findViewById(R.id.save);
        HighlightTarget saveButtonTarget = new HighlightTarget.Builder(this)
                .setTargetView(saveButton)
                .setRadius(80f)
                .setDescription(getString(R.string.spotlight_save))
                .build();
        // The shown flag is set only from the callback passed to setOnEndedListener(), so the tutorial keeps
        // reappearing until that callback runs.
        HighlightTour.with(this)
                .setDuration(1000L)
                .setAnimation(new DecelerateInterpolator(2f))
                .setTargets(new HighlightTarget[]{addButtonTarget, saveButtonTarget})
                .setOnStartedListener(new OnTourStartedListener() {
                    @Override
                    public void onStarted() {

                    }
                }).setOnEndedListener(new OnTourEndedListener() {
                    @Override
                    public void onEnded() {
                        PrefsManager.getInstance(AddOptionWheelActivity.this).markFirstOptionDone();
                    }
                }).start();
    }

    /**
     * Rebuilds every preview record from scratch, so it must be called after any change to
     * options. Color.parseColor throws IllegalArgumentException if a stored color string does not
     * parse.
     */
    public void refreshWheelItems() {
        wheelItems.clear();
        for (Option option : options) {
            DrawRecord drawRecord = new DrawRecord();
            drawRecord.description = option.getContent();
            drawRecord.color = Color.parseColor(option.getBackgroundColor());
            wheelItems.add(drawRecord);
        }
        wheelView.setData(this.wheelItems);
    }

    /**
     * The new thumbnail name comes from the current time in milliseconds, and that same time
     * becomes the wheel's last-used time.
     */
    public void saveEditedWheel() {
        Calendar calendar = Calendar.getInstance();
        long creationTime = calendar.getTimeInMillis();
        // The old image name is read before setThumbnail replaces it, so the save task receives
        // both names.
        saveWheelImage(wheel.getThumbnail(), "img_" + creationTime);
        wheel.setThumbnail("img_" + creationTime);
        // The text size is read back from the label, which therefore has to hold a plain integer.
        wheel.setTextSize(Integer.parseInt(textSizeText.getText().toString()));
        wheel.setTitle(titleInput.getText().toString());
        wheel.setLastTime(creationTime);
        wheelViewModel.updateWheel(wheel);

        // Every option is given this wheel's id, including ones added during this session, before
        // the batch update.
        for (Option option : options) {
            option.setWheelId(wheel.getId());
        }
        optionViewModel.updateOptions(options);
        finish();
    }

    /**
     * Spin count starts at 0, and creation and last-used times share one timestamp, which also
     * names the thumbnail.
     */
    public void saveNewWheel() {
        Calendar calendar = Calendar.getInstance();
        long creationTime = calendar.getTimeInMillis();

        saveWheelImage("", "img_" + creationTime);
        Wheel saveWheel = new Wheel();
        saveWheel.setSpins(0);
        saveWheel.setTitle(titleInput.getText().toString());
        saveWheel.setTextSize(Integer.parseInt(textSizeText.getText().toString()));
        saveWheel.setCreateTime(creationTime);
        saveWheel.setLastTime(creationTime);
        saveWheel.setThumbnail("img_" + creationTime);
        saveWheel.setType(Wheel.TYPE_OPTION);
        wheelViewModel.insertWheel(saveWheel, options);
        finish();
    }


    /**
     * Draws the preview at its current on-screen size, background first (or white when it has
     * none), then the wheel itself. Bitmap.createBitmap throws if the view has zero width or
     * height, so the view must already be laid out.
     */
    public void saveWheelImage(String imgNameOld, String imgName) {
        Bitmap bitmap = Bitmap.createBitmap(wheelView.getWidth(), wheelView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundView = wheelView.getBackground();
        if (backgroundView != null) {
            backgroundView.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        wheelView.draw(canvas);
        SaveWheelImageTask saveWheelImageTask = new SaveWheelImageTask(this, imgNameOld, imgName);
        saveWheelImageTask.execute(bitmap);
    }
}
