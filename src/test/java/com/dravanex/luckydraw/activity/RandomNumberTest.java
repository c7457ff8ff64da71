/*
 * Robolectric tests for RandomNumberActivity. Each test fills the min and max fields, triggers the
 * randomize button by click or raw touch, waits for the button to hide and come back enabled, and
 * then reads the result text. shownBackground finds which entry of the bg_random_number array is
 * on screen by comparing bitmaps, which lets the tests track the activity's backgroundIndex as it
 * cycles. A fresh activity is built in setUp for every test.
 */
package com.dravanex.luckydraw.activity;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravanex.luckydraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.TestSupport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RandomNumberTest {
    /**
     * The activity under test, rebuilt for each test.
     */
    private RandomNumberActivity a;
    private Button button;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        a = Robolectric.buildActivity(RandomNumberActivity.class).setup().get();
        button = a.findViewById(R.id.btn_randomize);
    }

    /**
     * Both fields are set before the single click, so the click reads the new values.
     */
    private void enter(String min, String max) {
        ((EditText) a.findViewById(R.id.min_number)).setText(min);
        ((EditText) a.findViewById(R.id.max_number)).setText(max);
        button.performClick();
    }

    /**
     * Compares the layout background's bitmap with each array drawable using sameAs. It returns
     * the first matching index, or -1 if none match, so identical images would both report the
     * lower index.
     */
    private int shownBackground() {
        Bitmap shown = ((BitmapDrawable) a.findViewById(R.id.layout).getBackground()).getBitmap();
        TypedArray all = a.getResources().obtainTypedArray(R.array.bg_random_number);
        for (int i = 0; i < all.length(); i++) {
            if (((BitmapDrawable) a.getDrawable(all.getResourceId(i, -1))).getBitmap().sameAs(shown)) return i;
        }
        return -1;
    }

    // Max < min is swapped, the 20-frame roll ends in range, and the backgrounds cycle through all 30 and wrap.
    @Test
    public void rollSwapsRangeAndCyclesBackgrounds() throws Exception {
        int shown = shownBackground();
        // The shown image sits at backgroundIndex minus one, so backgroundIndex counts from 1 up
        // to 30.
        assertEquals(a.backgroundIndex - 1, shown);
        // Steps up to index 30, checking that each call shows the next image in array order.
        while (a.backgroundIndex < 30) {
            a.nextBackground();
            assertEquals(++shown, shownBackground());
        }
        // Min 9 with max 3 exercises the swap, so the result must land in 3 to 9.
        enter("9", "3");
        assertFalse(button.isEnabled());
        // Waits first for the button to hide, which means the roll started. Waiting only for it to
        // come back would pass before the roll began.
        TestSupport.waitFor(() -> button.getVisibility() != View.VISIBLE);
        TestSupport.waitFor(() -> button.isEnabled() && button.getVisibility() == View.VISIBLE);
        int result = Integer.parseInt(((TextView) a.findViewById(R.id.result)).getText().toString());
        assertTrue(result >= 3 && result <= 9);
        // The roll after index 30 wraps the background to the first image.
        assertEquals(0, shownBackground());
    }

    // An empty field, or a number past the int range, toasts and starts no roll.
    @Test
    public void emptyFieldToasts() throws Exception {
        enter("", "5");
        assertEquals(a.getString(R.string.alert_empty_min_max), ShadowToast.getTextOfLatestToast());
        // 99999999999 is larger than the int maximum of 2147483647, so it cannot be read as an int
        // and gives the invalid-number toast.
        enter("99999999999", "5");
        assertEquals(a.getString(R.string.alert_invalid_number), ShadowToast.getTextOfLatestToast());
        // The button stays enabled and the result keeps "?", so neither bad entry started a roll.
        assertTrue(button.isEnabled());
        assertEquals("?", ((TextView) a.findViewById(R.id.result)).getText().toString());
    }

    /**
     * Sends a raw down and up pair instead of performClick, so the button's touch handling runs as
     * it would for a real tap.
     */
    private void tap() {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    // A second tap right after the first starts no second roll, so the background moves on once.
    @Test
    public void doubleTapRollsOnce() throws Exception {
        // Expected index after exactly one roll. 30 wraps to 1 (30 % 30 + 1), while 5 becomes 6 (5
        // % 30 + 1).
        int next = a.backgroundIndex % 30 + 1;
        ((EditText) a.findViewById(R.id.min_number)).setText("1");
        ((EditText) a.findViewById(R.id.max_number)).setText("6");
        tap();
        // ACTION_UP posts the click, so running one main-looper task processes the first tap's
        // click before the second tap arrives.
        shadowOf(getMainLooper()).runOneTask();
        tap();
        TestSupport.waitFor(() -> button.isEnabled() && button.getVisibility() == View.VISIBLE);
        // The sleep and idle give a late second roll room to move backgroundIndex before the
        // check.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(next, a.backgroundIndex);
    }
}
