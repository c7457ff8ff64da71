/*
 * Lists the saved wheels of one type, option or lucky, and sends each list action to another
 * screen or to deletion. onCreate reads the type from the launching Intent before initViews, which
 * uses it to pick the toolbar title and color, the add button's look, and which WheelViewModel
 * LiveData to observe. Each emission refills the shared wheels list through setWheels, and the
 * adapter callbacks onItemClick, onEdit and onDelete index into that same list by position. A
 * banner ad loads only when the cooldown has passed and ads were not removed.
 */
package com.dravanex.luckydraw.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravanex.luckydraw.R;
import app.adapter.WheelAdapter;
import com.dravanex.luckydraw.database.LuckyDatabase;
import app.model.Wheel;
import app.util.AdCooldown;
import app.util.PrefsManager;
import app.viewmodel.WheelViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WheelActivity extends AppCompatActivity implements WheelAdapter.WheelActionListener, View.OnClickListener {

    public WheelAdapter adapter;
    public Toolbar toolbar;
    public List<Wheel> wheels;
    public Button addButton ;
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current type under the same "type" key that the launching Intent uses.
        outState.putInt("type",wheelType);

    }

    public RecyclerView recyclerView;
    public LuckyDatabase database;
    public WheelViewModel wheelViewModel;
    // 0 = option wheel, 1 = lucky wheel
    public int wheelType = Wheel.TYPE_OPTION;
    public AdView adView;

    /**
     * Refills the existing list object, the one handed to WheelAdapter in initViews, instead of
     * assigning a new list, then asks the adapter to refresh.
     */
    private void setWheels(List<Wheel> list) {
        if (wheels == null) {
            wheels = new ArrayList<>();
        }
        wheels.clear();
        wheels.addAll(list);
        if (adapter != null)
            adapter.refresh();
    }

    @Override
    public void onEdit(int pos) {
        // Only the two known types are handled, so any other wheelType makes an edit tap do
        // nothing.
        if (wheelType == Wheel.TYPE_OPTION) {
            Intent intent = new Intent(this, AddOptionWheelActivity.class);
            // The selected Wheel travels to the editor as the "wheel" extra, so pos must be a
            // valid index into wheels at tap time.
            intent.putExtra("wheel", wheels.get(pos));
            startActivity(intent);
        } else if (wheelType == Wheel.TYPE_LUCKY) {
            Intent intent = new Intent(this, AddLuckyWheelActivity.class);
            intent.putExtra("wheel", wheels.get(pos));
            startActivity(intent);
        }
    }

    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.listWheel);
        addButton = findViewById(R.id.add);
        addButton.setOnClickListener(this);

        database = LuckyDatabase.getDatabase(this);
        wheels = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The activity acts both as the context and as the WheelActionListener that receives
        // onItemClick, onEdit and onDelete.
        adapter = new WheelAdapter(this, wheels, this);
        recyclerView.setAdapter(adapter);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The ViewModel is scoped to this activity, so it outlives configuration changes while the
        // observers below are tied to the activity's lifecycle.
        wheelViewModel = ViewModelProviders.of(this).get(WheelViewModel.class);
        // wheelType must already hold its final value here, which is why onCreate reads the Intent
        // before calling initViews.
        if (wheelType == Wheel.TYPE_OPTION) {
            getSupportActionBar().setTitle(R.string.title_toolbar_wheel_activity_option);
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_option_wheel));
            addButton.setBackground(getResources().getDrawable(R.drawable.background_button_add_decision));
            addButton.setText(R.string.button_play_add_option);

            wheelViewModel.getOptionWheels().observe(this, new Observer<List<Wheel>>() {
                @Override
                public void onChanged(@Nullable List<Wheel> list) {
                    // A null emission is ignored, so the list keeps whatever it last showed.
                    if (list != null)
                        setWheels(list);
                }
            });
        } else if (wheelType == Wheel.TYPE_LUCKY) {
            getSupportActionBar().setTitle(R.string.title_toolbar_wheel_activity_lucky);
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_lucky_wheel));
            addButton.setBackground(getResources().getDrawable(R.drawable.background_button_add_lucky));
            addButton.setText(R.string.button_play_add_lucky);
            wheelViewModel.getLuckyWheels().observe(this, new Observer<List<Wheel>>() {
                @Override
                public void onChanged(@Nullable List<Wheel> list) {
                    if (list != null)
                        setWheels(list);
                }
            });
        }
        adView = findViewById(R.id.adView);
        // Either condition hides the banner: with ads removed it stays GONE even when the cooldown
        // has elapsed, and no AdRequest is built.
        if(!AdCooldown.isAdCooldownElapsed(this)||PrefsManager.getInstance(this).isAdsRemoved()){
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }


    @Override
    public void onDelete(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_wheel);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Thumbnails live in the app-private "wheels" directory as "<thumbnail>.jpg", so
                // the file is removed before the row that names it; a missing file is simply
                // skipped.
                ContextWrapper cw
                        = new ContextWrapper(WheelActivity.this);
                File directory = cw.getDir("wheels", Context.MODE_PRIVATE);
                File thumbnailFile = new File(directory, wheels.get(pos).getThumbnail() + ".jpg");
                if (thumbnailFile.exists())
                    thumbnailFile.delete();
                // wheels is not changed here; the list on screen changes only when the observed
                // LiveData emits again.
                wheelViewModel.deleteWheel(wheels.get(pos).getId());
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing "type" extra falls back to the option type.
            wheelType = getIntent().getIntExtra("type", Wheel.TYPE_OPTION);
        }
        setContentView(R.layout.activity_wheel);
        initViews();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(this, RandomChoiceActivity.class);
        // The type is forwarded with the wheel so the next screen gets the same mode as this list.
        intent.putExtra("type", wheelType);
        intent.putExtra("wheel", wheels.get(pos));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the add button registers this listener, and it opens the add screen that matches
        // wheelType.
        if(v.getId()==R.id.add){
            if (wheelType == Wheel.TYPE_OPTION) {
                Intent intent = new Intent(this, AddOptionWheelActivity.class);
                startActivity(intent);
            } else if (wheelType == Wheel.TYPE_LUCKY) {
                Intent intent = new Intent(this, AddLuckyWheelActivity.class);
                startActivity(intent);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity but still passes the item to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
