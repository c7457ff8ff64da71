/*
 * Read-only list showing how many entries each option of the wheel passed in the "wheel" intent
 * extra has. The activity finishes at once when the intent or wheel is missing, so initViews
 * always has a wheel to work with. Options arrive through an observed OptionViewModel query and
 * are copied into the list the adapter was built with. Ads show unless they have been removed.
 */
package com.dravanex.luckydraw.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravanex.luckydraw.R;

import app.adapter.OptionAmountAdapter;
import app.viewmodel.OptionViewModel;
import app.model.Option;
import app.model.Wheel;
import app.util.LogUtil;
import app.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class AmountActivity extends AppCompatActivity {
    private final String TAG = AmountActivity.class.getSimpleName();
    public OptionAmountAdapter amountAdapter;
    public RecyclerView optionList;
    public Toolbar toolbar;
    public ArrayList<Option> options;
    public Wheel wheel;
    public OptionViewModel optionViewModel;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amount);
        if (getIntent() != null) {
            wheel = (Wheel) getIntent().getSerializableExtra("wheel");
            if (wheel == null) {
                LogUtil.logDebug(TAG, "Wheel is null");
                finish();
                return;
            }
        } else {
            LogUtil.logDebug(TAG, "getIntent() is null");
            finish();
            return;
        }
        initViews();
    }

    public void initViews() {
        optionList = findViewById(R.id.listOption);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The subtitle quotes the wheel title and is set only when the title is non-empty.
        if (!wheel.getTitle().isEmpty()) {
            getSupportActionBar().setSubtitle(getResources().getString(R.string.amount_of_option_with_title) + " \"" + wheel.getTitle() + "\"");
        }
        options = new ArrayList<>();
        amountAdapter = new OptionAmountAdapter(this, options);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        optionList.setLayoutManager(layoutManager);
        optionList.setAdapter(amountAdapter);
        optionViewModel = ViewModelProviders.of(this).get(OptionViewModel.class);
        optionViewModel.getOptionsByWheel(wheel).observe(this, new Observer<List<Option>>() {
            @Override
            public void onChanged(List<Option> livedOptions) {
                // Contents are replaced rather than the list reassigned, because amountAdapter
                // holds this exact list.
                options.clear();
                options.addAll(livedOptions);
                amountAdapter.refresh();
            }
        });

        adView = findViewById(R.id.adView);
        // Unlike the editing screen, only the removed-ads setting is checked here; there is no
        // cooldown.
        if (PrefsManager.getInstance(this).isAdsRemoved()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
