/*
 * Shows an eight-page introduction in a ViewPager with a row of dot indicators and previous and
 * next buttons. currentPage mirrors the pager position and drives updateNavigation, which colors
 * the dots and sets button visibility and text. With the runFirst extra set, the toolbar is
 * hidden, and both the Start button and a swipe past the last page call openMainActivity. That
 * method records the first run as done, opens MainActivity and closes this screen. Without the
 * extra, the toolbar's up arrow finishes the activity instead.
 */
package com.dravanex.luckydraw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravanex.luckydraw.R;

import app.adapter.PageFragmentAdapter;
import app.intro.IntroFragment;
import app.util.PrefsManager;

public class IntroduceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Counts consecutive settled scroll callbacks on the last page; reset by any other callback.
     */
    public int overscrollCount;
    /**
     * Once set, keeps an end swipe from firing again.
     */
    public boolean reachedEnd;
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public TextView dots[];
    public Button nextButton;
    public Button previousButton;
    public Toolbar toolbar;
    public PageFragmentAdapter pagerAdapter;
    public int currentPage = 0;
    /**
     * Sizes the dots array; setupPages adds one fragment per page, so the two must match.
     */
    public final int pageCount = 8;
    public boolean runFirst = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        if (getIntent() != null) {
            runFirst = getIntent().getBooleanExtra("runFirst", false);
        }
        initViews();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentPage", currentPage);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate has already built the views.
        currentPage = savedInstanceState.getInt("currentPage");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates one gray bullet per dot slot and eight fragments numbered 0 to 7.
     */
    private void setupPages() {

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.GRAY);
            dotsLayout.addView(dots[i]);
        }

        pagerAdapter.addFragment(IntroFragment.newInstance(0));
        pagerAdapter.addFragment(IntroFragment.newInstance(1));
        pagerAdapter.addFragment(IntroFragment.newInstance(2));
        pagerAdapter.addFragment(IntroFragment.newInstance(3));
        pagerAdapter.addFragment(IntroFragment.newInstance(4));
        pagerAdapter.addFragment(IntroFragment.newInstance(5));
        pagerAdapter.addFragment(IntroFragment.newInstance(6));
        pagerAdapter.addFragment(IntroFragment.newInstance(7));
    }

    public void openMainActivity() {
        PrefsManager.getInstance(this).markFirstRunDone();
        Intent mainActivity = new Intent(this, MainActivity.class);
        startActivity(mainActivity);
        finish();
    }

    /**
     * The current dot turns white and the rest gray. The label is reset to Next first, so leaving
     * the last page undoes Start. On the last page, Next is hidden unless this is the first run.
     */
    public void updateNavigation() {

        if (dots.length > 0) {
            for (int i = 0; i < dots.length; i++) {
                if (i == currentPage) {
                    dots[currentPage].setTextColor(Color.WHITE);
                } else {
                    dots[i].setTextColor(Color.GRAY);
                }
            }

            nextButton.setText(R.string.next);

            if (currentPage == dots.length - 1) {
                if (!runFirst) {
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText(R.string.start);
                }
                previousButton.setVisibility(View.VISIBLE);
            } else if (currentPage == 0) {
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initViews() {
        viewPager = findViewById(R.id.viewPagerIntro);
        dotsLayout = findViewById(R.id.layoutDots);
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (runFirst) {
            toolbar.setVisibility(View.GONE);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        dots = new TextView[pageCount];
        // Only the visible fragment is resumed; neighbors stay started.
        pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        setupPages();
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {
                // A repeated settled scroll on the last page counts as swiping past the end
                if (position == dots.length - 1 && positionOffset == 0 && !reachedEnd) {
                    // The first settled callback only arms the counter; a second in a row, such as
                    // from dragging against the end, sets reachedEnd and, on first run, leaves for
                    // the main screen.
                    if (overscrollCount != 0) {
                        reachedEnd = true;
                        if (runFirst) {
                            openMainActivity();
                        }
                    }
                    overscrollCount++;
                } else {
                    overscrollCount = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes, not only with button clicks.
                currentPage = position;
                updateNavigation();

            }
        });
        updateNavigation();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.previous) {
            if (currentPage > 0) {
                // The pre-decrement updates currentPage before moving, and onPageSelected later
                // writes the same value.
                viewPager.setCurrentItem(--currentPage);
            }
            updateNavigation();
        } else if (view.getId() == R.id.next) {
            // On the last page of a first run, Next acts as Start instead of moving.
            if (currentPage == dots.length - 1 &&
                    runFirst) {
                openMainActivity();
                return;
            }
            if (currentPage < dots.length - 1) {
                viewPager.setCurrentItem(++currentPage);
            }
            updateNavigation();
        }
    }
}
