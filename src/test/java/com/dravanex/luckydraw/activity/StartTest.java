/*
 * Robolectric tests of the launch path. SplashActivity waits AppConstants.SPLASH_DELAY_MS and then
 * opens either the intro with runFirst set or MainActivity, depending on the first-run flag in
 * PrefsManager. With runFirst, IntroduceActivity hides its toolbar, and its last page turns Next
 * into Start; pressing Start or swiping past the end marks first run done and opens home. Without
 * runFirst it acts as a help screen with an up arrow and dots, and it hides Next on the last page.
 * The eight-page ViewPager is driven by button clicks and fake drags.
 */
package com.dravanex.luckydraw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.dravanex.luckydraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import app.TestSupport;
import app.util.AppConstants;
import app.util.PrefsManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Moves the clock to 100 ms short of the delay and checks that nothing has started, then moves
     * the last 100 ms. This shows the splash waits the full delay before starting the next screen
     * and finishing.
     */
    private Intent splashTarget() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_DELAY_MS - 100));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    // First run goes splash -> intro (runFirst, no toolbar) -> Start on the last page -> home.
    @Test
    public void firstRunShowsIntroThenHome() {
        Intent intent = splashTarget();
        assertEquals(IntroduceActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("runFirst", false));
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
        assertEquals(View.GONE, intro.toolbar.getVisibility());
        // Seven Next clicks move from page 0 to page 7, the last of eight.
        for (int i = 0; i < 7; i++) {
            intro.nextButton.performClick();
        }
        assertEquals(7, intro.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, intro.nextButton.getVisibility());
        assertEquals(intro.getString(R.string.start), intro.nextButton.getText().toString());
        // On the last page nothing has started yet, and first run stays true until Start is
        // clicked.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertTrue(PrefsManager.getInstance(intro).isFirstRun());
        intro.nextButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertFalse(PrefsManager.getInstance(intro).isFirstRun());
    }

    // Swiping past the last page during the first run also opens home.
    @Test
    public void swipePastEndOpensHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroduceActivity.class).putExtra("runFirst", true);
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
        // Jumps to the last page without animation. Two 50-pixel drags to the left then push past
        // it, as if reaching for a ninth page.
        intro.viewPager.setCurrentItem(7, false);
        assertTrue(intro.viewPager.beginFakeDrag());
        intro.viewPager.fakeDragBy(-50);
        intro.viewPager.fakeDragBy(-50);
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrefsManager.getInstance(intro).isFirstRun());
    }

    // A later launch goes straight to home.
    @Test
    public void laterRunOpensHome() {
        // Marks first run done before the splash starts, so the intro is skipped.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).markFirstRunDone();
        assertEquals(MainActivity.class.getName(), splashTarget().getComponent().getClassName());
    }

    // The intro as help screen: back arrow, next/previous, dots, no Next/Start on the last page.
    @Test
    public void helpScreenNavigates() {
        // Built with no extras, so runFirst is absent and the intro acts as the help screen.
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        assertEquals(View.VISIBLE, intro.toolbar.getVisibility());
        // The up-arrow bit is set in the action bar's display options.
        assertNotEquals(0, intro.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP);
        // On page 0, Previous is INVISIBLE rather than GONE, so it keeps its layout space.
        assertEquals(View.INVISIBLE, intro.previousButton.getVisibility());
        // One dot per page, eight in all.
        assertEquals(8, intro.dotsLayout.getChildCount());
        intro.nextButton.performClick();
        intro.nextButton.performClick();
        assertEquals(2, intro.viewPager.getCurrentItem());
        // The current page's dot is white and the others are gray.
        assertEquals(Color.WHITE, intro.dots[2].getCurrentTextColor());
        assertEquals(Color.GRAY, intro.dots[0].getCurrentTextColor());
        assertEquals(View.VISIBLE, intro.previousButton.getVisibility());
        intro.previousButton.performClick();
        assertEquals(1, intro.viewPager.getCurrentItem());
        assertEquals(Color.WHITE, intro.dots[1].getCurrentTextColor());
        assertEquals(Color.GRAY, intro.dots[2].getCurrentTextColor());
        for (int i = 0; i < 6; i++) {
            intro.nextButton.performClick();
        }
        assertEquals(7, intro.viewPager.getCurrentItem());
        // In help mode the last page hides Next and keeps the next label. A click on it starts
        // nothing and leaves the first-run flag set.
        assertEquals(View.INVISIBLE, intro.nextButton.getVisibility());
        assertEquals(intro.getString(R.string.next), intro.nextButton.getText().toString());
        intro.nextButton.performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertTrue(PrefsManager.getInstance(intro).isFirstRun());
        // Calls onOptionsItemSelected directly with the home id, as the toolbar's up arrow would.
        intro.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(intro.isFinishing());
    }
}
