/*
 * Drives the app from its launcher activity to the home screen under Robolectric and prints what
 * each screen shows. The run method alternates two steps: it advances the main looper, then either
 * follows a newly started activity intent or taps the current screen's next button. It stops once
 * the current activity is MainActivity. show settles the looper and prints one screen. print walks
 * that screen's view tree depth first and prints each non-empty text.
 */
package com.dravanex.luckydraw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravanex.luckydraw.activity.MainActivity;
import com.dravanex.luckydraw.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.TestSupport;
import app.util.AppConstants;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app in its host, Robolectric, from the launcher through the
 * first-run intro (Next until Start) to the home screen, printing each screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        TestSupport.reset();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity);
        while (!(activity instanceof MainActivity)) {
            // Idling for the splash delay lets delayed navigation fire before the started intent
            // is checked; each loop pass advances the clock by at least that long.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_DELAY_MS));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The next activity is built from the class named in the intent's component and is
                // given the intent itself, so its extras reach it.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                show(activity);
            } else {
                // No activity was started, so the screen is treated as an intro page with a next
                // button; the tap either turns the page or starts the next activity, which the
                // next pass picks up.
                TextView button = activity.findViewById(R.id.next);
                System.out.println("-- tap " + button.getText());
                button.performClick();
                // A finishing activity is leaving, so it is not printed; whatever it started is
                // found on the next pass.
                if (!activity.isFinishing()) {
                    show(activity);
                }
            }
        }
    }

    private static void show(Activity activity) {
        // One second of looper time lets posted layout and animation work settle before the texts
        // are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree, so only visible text is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // Only the current page's fragment view is printed; the pager's other pages are never
            // visited.
            print(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView());
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
