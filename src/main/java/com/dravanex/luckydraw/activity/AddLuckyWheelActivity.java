/*
 * Screen that creates a lucky wheel, or edits one passed as the "wheel" serializable extra. The
 * user adds, edits and deletes options with amounts, sets a title and a label text size, and
 * watches a LuckyWheelView preview. A single options list is shared by the adapter, the preview
 * and the save path, and each change is followed by an adapter refresh and refreshWheel. In edit
 * mode the list is filled from OptionViewModel's observed data through setOptions. Saving renders
 * the preview to a bitmap handed to SaveWheelImageTask under a timestamped name, then inserts or
 * updates through the view models and finishes.
 */
package com.dravanex.luckydraw.activity;

import android.Manifest;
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
import android.util.DisplayMetrics;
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

import app.adapter.OptionWithAmountAdapter;
import app.dialog.AddOptionDialog;
import app.model.Option;
import app.model.Wheel;
import app.model2.DrawRecord;
import app.storage.SaveWheelImageTask;
import app.util.AdCooldown;
import app.util.AppConstants;
import app.util.PrefsManager;
import app.viewmodel.OptionViewModel;
import app.viewmodel.WheelViewModel;
import guide.HighlightTarget;
import guide.HighlightTour;
import guide.OnTourEndedListener;
import guide.OnTourStartedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class AddLuckyWheelActivity extends AppCompatActivity implements OptionWithAmountAdapter.OptionWithAmountListener, AddOptionDialog.OptionDialogListener {
    public LuckyWheelView wheelView;
    public SeekBar textSizeSeekBar;
    public EditText titleInput;
    public Toolbar toolbar;
    public OptionWithAmountAdapter optionAdapter;
    public ImageView addButton;
    /**
     * The same instance is handed to the adapter in initViews, so it is changed in place and never
     * reassigned after that.
     */
    public List<Option> options;
    /**
     * Palette position of the most recently used colour; the next option is offered the entry
     * after it, wrapping to 0.
     */
    public int colorIndex = 0;
    public String[] colorPalette;
    public TextView textSizeView;
    public List<DrawRecord> wheelSlices;
    public RecyclerView optionList;
    public Typeface typeface;
    /**
     * Non-null means edit mode; it decides between updateWheel and saveNewWheel and whether
     * options get a wheel id on add.
     */
    public Wheel wheel = null;
    public WheelViewModel wheelViewModel;
    public OptionViewModel optionViewModel;
    public AdView adView;

    /**
     * Clears and refills the existing list so the adapter keeps seeing the same instance, then
     * takes colorIndex from the last option's colour. With 8 colours and the last option on index
     * 7, colorIndex wraps to 0. A colour missing from the palette leaves it at 8, which the add
     * button treats as past the end and maps to palette[0]. An empty list keeps the previous
     * colorIndex.
     */
    private void setOptions(List<Option> newOptions) {
        if (this.options == null) {
            this.options = new ArrayList<>();
        }

        this.options.clear();
        this.options.addAll(newOptions);
        if (this.options != null && this.options.size() != 0) {
            String color = this.options.get(this.options.size() - 1).getBackgroundColor();
            this.colorIndex = this.indexOfColor(color);
        }

        if (this.colorIndex == this.colorPalette.length - 1) {
            this.colorIndex = 0;
        }

        if (this.optionAdapter != null) {
            this.optionAdapter.refresh();
        }

        this.refreshWheel();
    }

    /**
     * Sums all current amounts and compares the total with AppConstants.VALUE_LIMIT. A
     * replacePosition of -1 means adding, so the new amount is added on top. Otherwise the old
     * amount at that position is swapped for the new one: amounts 3 and 5, replacing position 1
     * with 4, gives 3+5-5+4 = 7. A position past the end, or a null option when adding, leaves the
     * sum unchanged.
     */
    public boolean isWithinQuota(Option option, int replacePosition) {
        int sum = 0;
        if (this.options != null) {
            for (Option opt : this.options) {
                sum += opt.getAmount();
            }
        }

        if (replacePosition != -1) {
            if (this.options != null && this.options.size() > replacePosition) {
                sum -= this.options.get(replacePosition).getAmount();
                sum += option.getAmount();
            }
        } else if (option != null) {
            sum += option.getAmount();
        }

        return sum <= AppConstants.VALUE_LIMIT;
    }

    /**
     * Snapshots the preview at its current laid-out size, painting its background, or white when
     * there is none, beneath it. A zero width or height makes Bitmap.createBitmap throw, so this
     * must run after layout.
     */
    public void saveWheelImage(String previousImage, String image) {
        Bitmap bitmap = Bitmap.createBitmap(this.wheelView.getWidth(), this.wheelView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = this.wheelView.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        this.wheelView.draw(canvas);
        new SaveWheelImageTask(this, previousImage, image).execute(bitmap);
    }

    /**
     * Returns the colour's palette position, or colorPalette.length when the palette lacks it. The
     * colour must be non-null.
     */
    public int indexOfColor(String color) {
        int i = 0;

        while(i < this.colorPalette.length && !color.equals(this.colorPalette[i])) {
            ++i;
        }

        return i;
    }

    @Override
    public void onItemClick(int position) {
        // Opens the dialog prefilled with the option and its own colour. The position is passed so
        // the dialog can report back through updateOption.
        AddOptionDialog dialog = new AddOptionDialog(this, this, this.options.get(position).getBackgroundColor(), 1);
        dialog.setOption(this.options.get(position), position);
        dialog.show();
    }

    @Override
    public void onDelete(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_option);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The option is fetched for deletion before it is removed, and both use the
                // position captured when the confirm dialog was built.
                optionViewModel.deleteOption(options.get(position));
                options.remove(position);
                optionAdapter.refresh();
                refreshWheel();
            }
        });
        builder.show();
    }

    public boolean hasPermission(String permission) {
        // Any result other than granted or denied throws.
        int permissionState = ContextCompat.checkSelfPermission(this, permission);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (permissionState == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            throw new IllegalStateException("Cannot check permission " + permission);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_lucky_wheel);
        Intent intent = this.getIntent();
        if (intent != null) {
            // Without an extra, wheel stays null and the screen works in create mode.
            this.wheel = (Wheel)intent.getSerializableExtra("wheel");
        }

        this.initViews();
    }

    public void initViews() {
        this.typeface = Typeface.createFromAsset(this.getResources().getAssets(), "falling_sky.otf");
        this.optionList = this.findViewById(R.id.listOption);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.titleInput = this.findViewById(R.id.title);
        this.wheelView = this.findViewById(R.id.thumbnail_wheel);
        this.textSizeSeekBar = this.findViewById(R.id.text_size_seekbar);
        this.textSizeView = this.findViewById(R.id.text_size);
        this.addButton = this.findViewById(R.id.add);
        this.adView = this.findViewById(R.id.adView);
        // Colour strings that refreshWheel later feeds to Color.parseColor through each option.
        this.colorPalette = this.getResources().getStringArray(R.array.color_wheel);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.titleInput.setTypeface(this.typeface);
        this.getSupportActionBar().setTitle(R.string.title_toolbar_add_lucky_wheel);
        this.toolbar.setBackgroundColor(this.getResources().getColor(R.color.toolbar_lucky_wheel));
        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
        // Square preview of half the screen width minus 30 px; a 1080 px wide screen gives
        // 510×510.
        int width = displaymetrics.widthPixels / 2 - 30;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        this.wheelView.setLayoutParams(layoutParams);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers the palette entry after colorIndex, wrapping at the last one. colorIndex
                // itself only advances in addOption, once the option is accepted.
                int index = colorIndex >= colorPalette.length - 1 ? 0 : colorIndex + 1;
                AddOptionDialog dialog = new AddOptionDialog(AddLuckyWheelActivity.this, AddLuckyWheelActivity.this, colorPalette[index], 1);
                dialog.show();
            }
        });
        this.textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Label size is progress plus 7, so progress 15 shows 22. The value stored on
                // wheel here is overwritten on save by the number shown in textSizeView.
                if (fromUser) {
                    wheelView.setSecondaryTextSize(progress + 7);
                    textSizeView.setText(String.valueOf(progress + 7));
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
        this.options = new ArrayList<>();
        this.wheelSlices = new ArrayList<>();
        this.optionAdapter = new OptionWithAmountAdapter(this, this.options, this);
        Random rand = new Random();
        // Random starting colour for create mode; in edit mode setOptions replaces it when the
        // stored options arrive.
        this.colorIndex = rand.nextInt(this.colorPalette.length);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.optionList.setLayoutManager(layoutManager);
        this.optionList.setAdapter(this.optionAdapter);
        this.wheelViewModel = ViewModelProviders.of(this).get(WheelViewModel.class);
        this.optionViewModel = ViewModelProviders.of(this).get(OptionViewModel.class);
        if (this.options != null) {
            this.options.clear();
        }

        if (this.wheel != null) {
            this.textSizeView.setText(String.valueOf(this.wheel.getTextSize()));
            // Reverses the +7 offset so the slider matches the stored size.
            this.textSizeSeekBar.setProgress(this.wheel.getTextSize() - 7);
            this.titleInput.setText(this.wheel.getTitle());
            this.wheelView.setSecondaryTextSize(this.wheel.getTextSize());
            // Each emission goes through setOptions, which replaces the in-memory list with the
            // stored one.
            this.optionViewModel.getOptionsByWheel(this.wheel).observe(this, new Observer<List<Option>>() {
                @Override
                public void onChanged(List<Option> options) {
                    setOptions(options);
                }
            });
        } else {
            this.wheelView.setSecondaryTextSize(22);
        }

        // The banner loads only when the ad cooldown has elapsed and ads are not removed.
        // Otherwise GONE gives up its layout space.
        if (AdCooldown.isAdCooldownElapsed(this) && !PrefsManager.getInstance(this).isAdsRemoved()) {
            this.adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        } else {
            this.adView.setVisibility(View.GONE);
        }

        this.refreshWheel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // The tour is posted rather than run inline so that it starts after menu inflation
        // finishes, because showSpotlight looks up the save item's view by id.
        if (PrefsManager.getInstance(this).isFirstOption()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showSpotlight();
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else if (item.getItemId() == R.id.save) {
            // A wheel with no options cannot be saved; the toast is the only effect.
            if (this.options.size() == 0) {
                Toast.makeText(this, R.string.please_add_option, Toast.LENGTH_SHORT).show();
            } else if (this.wheel != null) {
                this.updateWheel();
            } else {
                this.saveNewWheel();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One timestamp serves as the image name suffix and as both the create and last-used time. The
     * text size is parsed from the label, which only ever holds an integer set here. The preview
     * is captured before finish tears the view down.
     */
    public void saveNewWheel() {
        Calendar now = Calendar.getInstance();
        long imageName = now.getTimeInMillis();
        this.saveWheelImage("", "img_" + imageName);
        Wheel wheel = new Wheel();
        wheel.setType(Wheel.TYPE_LUCKY);
        wheel.setTitle(this.titleInput.getText().toString());
        wheel.setTextSize(Integer.parseInt(this.textSizeView.getText().toString()));
        wheel.setCreateTime(imageName);
        wheel.setLastTime(imageName);
        wheel.setThumbnail("img_" + imageName);
        wheel.setSpins(0);
        this.wheelViewModel.insertWheel(wheel, this.options);
        this.finish();
    }

    public void showSpotlight() {
        // Two-step highlight over the add and save buttons. The first-time flag is cleared only in
        // onEnded, so a tour that never ends is offered again on the next menu creation.
        HighlightTarget addTarget = new HighlightTarget.Builder(this).setTargetView(this.addButton).setRadius(80.0F).setDescription(this.getString(R.string.spotlight_add_option)).build();
        View saveButton = this.findViewById(R.id.save);
        HighlightTarget saveTarget = new HighlightTarget.Builder(this).setTargetView(saveButton).setRadius(80.0F).setDescription(this.getString(R.string.spotlight_save)).build();
        HighlightTour.with(this).setDuration(1000L).setAnimation(new DecelerateInterpolator(2.0F)).setTargets(new HighlightTarget[]{addTarget, saveTarget}).setOnStartedListener(new OnTourStartedListener() {
            @Override
            public void onStarted() {
            }
        }).setOnEndedListener(new OnTourEndedListener() {
            @Override
            public void onEnded() {
                PrefsManager.getInstance(AddLuckyWheelActivity.this).markFirstOptionDone();
            }
        }).start();
    }

    @Override
    public void addOption(Option option) {
        // Rejects the option when the new total would exceed the limit. Otherwise it links the
        // option to the wheel being edited and advances colorIndex with the same wrap the add
        // button used, so it matches the colour just offered.
        if (!this.isWithinQuota(option, -1)) {
            Toast.makeText(this, R.string.total_quantity_exceed, Toast.LENGTH_SHORT).show();
        } else {
            if (this.wheel != null) {
                option.setWheelId(this.wheel.getId());
            }

            this.colorIndex = this.colorIndex < this.colorPalette.length - 1 ? this.colorIndex + 1 : 0;
            this.options.add(option);
            this.optionAdapter.refresh();
            this.refreshWheel();
            if (this.options.size() > 0) {
                // Scrolls to the newly appended last row.
                this.optionList.scrollToPosition(this.options.size() - 1);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 123 is examined, and a denial of the first permission closes the
        // screen.
        if (requestCode == 123 && permissions.length > 0 && grantResults.length > 0 && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                this.finish();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // At most one request per resume: write is requested first, and read only once write is
        // already granted.
        if (!this.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else if (!this.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 124);
        }

    }

    /**
     * Renders a new thumbnail under a fresh name and passes the old name to the task alongside it.
     * It then updates the wheel fields and every option's wheel id before storing both.
     */
    public void updateWheel() {
        Calendar now = Calendar.getInstance();
        long imageName = now.getTimeInMillis();
        this.saveWheelImage(this.wheel.getThumbnail(), "img_" + imageName);
        this.wheel.setThumbnail("img_" + imageName);
        this.wheel.setTextSize(Integer.parseInt(this.textSizeView.getText().toString()));
        this.wheel.setTitle(this.titleInput.getText().toString());
        this.wheel.setLastTime(imageName);
        this.wheelViewModel.updateWheel(this.wheel);
        for (Option option : this.options) {
            option.setWheelId(this.wheel.getId());
        }

        this.optionViewModel.updateOptions(this.options);
        this.finish();
    }

    @Override
    public void updateOption(Option o, int position) {
        // The quota check swaps the amount at position for the edited one instead of adding it.
        if (!this.isWithinQuota(o, position)) {
            Toast.makeText(this, R.string.total_quantity_exceed, Toast.LENGTH_SHORT).show();
        } else {
            this.options.set(position, o);
            this.optionAdapter.refresh();
            this.refreshWheel();
        }
    }

    /**
     * Rebuilds one slice per option, in list order, into the reused wheelSlices list.
     * Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
     */
    public void refreshWheel() {
        this.wheelSlices.clear();
        for (Option option : this.options) {
            DrawRecord slice = new DrawRecord();
            slice.description = option.getContent();
            slice.color = Color.parseColor(option.getBackgroundColor());
            this.wheelSlices.add(slice);
        }

        this.wheelView.setData(this.wheelSlices);
    }
}
