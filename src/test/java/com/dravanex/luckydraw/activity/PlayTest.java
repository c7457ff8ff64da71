/*
 * Robolectric tests that drive RandomChoiceActivity and AmountActivity through their real views.
 * Wheels are stored with the WheelListTest helpers, and each activity is launched with type and
 * wheel extras. The tests then click play, advance the main looper and check the result text,
 * toasts, stored spin counts and amounts, and the pixel drawn under the wheel's pointer. play must
 * come before spin: it waits for dataLoaded and lays out the window at 480 by 800, and without
 * that the wheel has no size to draw. Native graphics mode makes the wheel's drawing real pixels
 * that a bitmap can read back.
 */
package com.dravanex.luckydraw.activity;

import static com.dravanex.luckydraw.activity.WheelListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravanex.luckydraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.TestSupport;
import app.model.Wheel;
import app.util.PrefsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    /**
     * Runs before every test so each one starts from the baseline TestSupport.reset establishes
     * rather than from the previous test's leftovers.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Builds the activity through setup with the type and wheel as extras. It blocks until the
     * activity sets dataLoaded, then gives the window fixed bounds so later clicks and pixel reads
     * see real sizes.
     */
    static RandomChoiceActivity play(int type, Wheel wheel) throws Exception {
        RandomChoiceActivity activity = Robolectric.buildActivity(RandomChoiceActivity.class,
                new Intent().putExtra("type", type).putExtra("wheel", wheel)).setup().get();
        TestSupport.waitFor(() -> activity.dataLoaded);
        layout(activity);
        return activity;
    }

    /**
     * Fake time moves five seconds after the click, and the result text is read only after that
     * idle. A spin animation longer than five seconds would therefore be read before it ends.
     */
    static String spin(RandomChoiceActivity activity) {
        activity.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return ((TextView) activity.findViewById(R.id.result)).getText().toString();
    }

    /**
     * Renders the view into an ARGB bitmap of its own size and samples the horizontal centre at 35
     * percent of the height, the point the test treats as under the pointer. For example, a 400 by
     * 400 view is sampled at (200, 140).
     */
    static int colorUnderPointer(View wheel) {
        Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        return bitmap.getPixel(wheel.getWidth() / 2, wheel.getHeight() * 35 / 100);
    }

    // An option wheel spins to a random slice, shows that slice under the pointer and stores spins+1 and last time.
    @Test
    public void optionWheelSpinsAndCounts() throws Exception {
        // Three distinct colours make the sampled pixel identify exactly one slice, and the
        // result's index in A, B, C picks the expected colour.
        String[] colors = {"#D32F2F", "#388E3C", "#1976D2"};
        // Stored with zero spins and time 1000, so a stored last time above 1000 shows the spin
        // wrote a new timestamp.
        Wheel wheel = seed(0, "Pick", 0, 1000, opt("A", colors[0], 0), opt("B", colors[1], 0), opt("C", colors[2], 0));
        RandomChoiceActivity activity = play(0, wheel);
        assertEquals("Pick", activity.getSupportActionBar().getTitle());
        // Option wheels (type 0) have no history menu entry; the lucky test checks the opposite.
        assertNull(activity.toolbar.getMenu().findItem(R.id.history));
        // With zero taps, tour only checks that no guide overlay is on top, then clicks the top
        // view once.
        tour(activity, 0);
        String result = spin(activity);
        int index = Arrays.asList("A", "B", "C").indexOf(result);
        assertTrue(result, index >= 0);
        assertEquals(Color.parseColor(colors[index]), colorUnderPointer(activity.luckyWheel));
        // wheels polls until the stored wheel shows one spin, and the later wait for two shows
        // that spins accumulate.
        Wheel stored = wheels(0, l -> l.get(0).getSpins() == 1).get(0);
        assertTrue(stored.getLastTime() > 1000);
        spin(activity);
        wheels(0, l -> l.get(0).getSpins() == 2);
    }

    // A wheel without options toasts instead of spinning.
    @Test
    public void emptyOptionWheelToasts() throws Exception {
        // A wheel with an empty title and no options; the action bar title falls back to the
        // no_title string.
        RandomChoiceActivity activity = play(0, seed(0, "", 0, 1000));
        assertEquals(activity.getString(R.string.no_title), activity.getSupportActionBar().getTitle());
        spin(activity);
        assertEquals(activity.getString(R.string.please_add_option), ShadowToast.getTextOfLatestToast());
    }

    // A lucky wheel draws only options with amount left, lowers the amount each draw, then toasts; history tour and menu.
    @Test
    public void luckyWheelDrawsByAmount() throws Exception {
        // X has 2 left and Y has none, so each draw must land on X until X runs out. The third
        // spin then has nothing to draw.
        Wheel wheel = seed(1, "Prize", 0, 1000, opt("X", "#D32F2F", 2), opt("Y", "#388E3C", 0));
        RandomChoiceActivity activity = play(1, wheel);
        // The first-lucky flag stays true until the one-step tour is clicked through.
        assertTrue(PrefsManager.getInstance(activity).isFirstLucky());
        tour(activity, 1);
        assertFalse(PrefsManager.getInstance(activity).isFirstLucky());
        assertEquals("X", spin(activity));
        // Waits until X's stored amount drops to 1. The second entry is Y, whose 0 plus 1 gives 1,
        // so Y was not lowered.
        assertEquals(1, options(wheel, l -> l.get(0).getAmount() == 1).get(1).getAmount() + 1);
        assertEquals("X", spin(activity));
        options(wheel, l -> l.get(0).getAmount() == 0);
        // With every amount at zero, the spin leaves the result empty and toasts instead.
        assertEquals("", spin(activity));
        assertEquals(activity.getString(R.string.please_add_option_lucky), ShadowToast.getTextOfLatestToast());
        // The count stays at 2, so the refused third spin is not counted.
        assertEquals(2, wheels(1, l -> l.get(0).getSpins() == 2).get(0).getSpins());

        assertNotNull(activity.toolbar.getMenu().findItem(R.id.history));
        shadowOf(activity).clickMenuItem(R.id.history);
        Intent intent = next(activity, AmountActivity.class);
        // Only ids are compared, because the extra is a Wheel object read back from the intent.
        assertEquals(wheel.getId(), ((Wheel) intent.getSerializableExtra("wheel")).getId());
    }

    // The amounts screen lists each option with its remaining amount; without a wheel it closes.
    @Test
    public void amountsShowRemaining() throws Exception {
        Wheel wheel = seed(1, "Prize", 0, 1000, opt("X", "#D32F2F", 5), opt("Y", "#388E3C", 7));
        AmountActivity activity = Robolectric.buildActivity(AmountActivity.class,
                new Intent().putExtra("wheel", wheel)).setup().get();
        RecyclerView list = activity.findViewById(R.id.listOption);
        // The list fills asynchronously, so layout is repeated inside the wait until both rows are
        // attached.
        TestSupport.waitFor(() -> { layout(activity); return list.getChildCount() == 2; });
        assertEquals("X", text(list.getChildAt(0), R.id.content));
        assertEquals("5", text(list.getChildAt(0), R.id.amount));
        assertEquals("Y", text(list.getChildAt(1), R.id.content));
        assertEquals("7", text(list.getChildAt(1), R.id.amount));
        // The subtitle ends with the wheel's title in double quotes.
        assertTrue(activity.getSupportActionBar().getSubtitle().toString().endsWith("\"Prize\""));
        // An AmountActivity started with no wheel extra is already finishing after setup.
        assertTrue(Robolectric.buildActivity(AmountActivity.class).setup().get().isFinishing());
    }
}
