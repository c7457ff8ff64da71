/*
 * Checks the finger game screen by sending synthetic multi-touch events into its circle container
 * and clicking its play button. open builds the activity and keeps the container and button, which
 * fingers, touch and visibleCircles all use, so open must run first in each test. Tests count and
 * inspect the ripple views the container holds. Timed steps are driven either by advancing the
 * main looper or by polling with TestSupport.waitFor. Outcomes are read from toasts, the vibrator
 * shadow and the preferences.
 */
package com.dravanex.luckydraw.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dravanex.luckydraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.TestSupport;
import app.util.PrefsManager;
import app.widget.RippleView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerGameTest {
    private FingerGameActivity g;
    private FrameLayout container;
    private Button play;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void open() {
        g = Robolectric.buildActivity(FingerGameActivity.class).setup().get();
        container = g.findViewById(R.id.layout);
        play = g.findViewById(R.id.play);
    }

    // Puts down fingers one to n, each a new pointer of a multi-touch gesture.
    private void fingers(int n) {
        // Event k carries pointers 0 to k-1 with the newest at index k-1: for n = 3 this sends
        // DOWN(0), then POINTER_DOWN at index 1 of (0,1), then POINTER_DOWN at index 2 of (0,1,2).
        // Calling it again starts over with an ACTION_DOWN for pointer id 0.
        for (int k = 1; k <= n; k++) {
            int[] ids = new int[k];
            for (int i = 0; i < k; i++) ids[i] = i;
            touch(k == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, k - 1, ids);
        }
    }

    // Sends one multi-touch event with the given pointer ids; index is the pointer that went down or up.
    private void touch(int action, int index, int... ids) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = ids[i];
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            // Pointers sit 30 pixels apart on one row, at x = 20, 50, 80 and so on, all at y =
            // 200.
            c[i].x = 20 + 30 * i;
            c[i].y = 200;
        }
        // Shift binds tighter than the bitwise or, so the pointer index lands in the action's
        // index bits; for POINTER_UP at index 1 the masked action reads POINTER_UP and the index
        // reads back as 1. The event goes to the container, so the container's own touch handling
        // is what gets tested.
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                ids.length, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private int visibleCircles() {
        int n = 0;
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    // One finger is not enough to play; fingers add animated, drawn ripples, at most 9.
    @Test
    public void fingersAddRipplesAndPlayNeedsTwo() {
        open();
        fingers(1);
        // One finger gives one circle, and play then refuses with a toast while the button stays
        // visible.
        assertEquals(1, container.getChildCount());
        play.performClick();
        assertEquals(g.getString(R.string.need_more_1_player), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, play.getVisibility());
        // After ten pointers the container holds 9 circles, so the tenth finger adds none.
        fingers(10);
        assertEquals(9, container.getChildCount());
        RippleView ripple = (RippleView) container.getChildAt(0);
        assertEquals(7, ripple.getChildCount());
        // After a second of looper time the first ring has grown past its size and faded, which
        // shows the animation runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        View ring = ripple.getChildAt(0);
        assertTrue(ring.getScaleX() > 1f && ring.getAlpha() < 1f);
        assertEquals(48, ring.getWidth());
        // The ring is drawn on a 48 by 48 bitmap matching its width, so the recorded circle is
        // centred at 24 with radius 20, leaving 4 pixels free at the edge.
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        ShadowCanvas.CirclePaintHistoryEvent circle = shadowOf(canvas).getDrawnCircle(0);
        assertEquals(24f, circle.centerX, 0f);
        assertEquals(20f, circle.radius, 0f);
        assertEquals(Color.parseColor("#F44336"), circle.paint.getColor());
    }

    // A lifted finger takes its own circle away, also after a new finger took the first one's free pointer id.
    @Test
    public void liftedFingerRemovesItsOwnCircle() {
        open();
        fingers(3);
        View second = container.getChildAt(1), third = container.getChildAt(2);
        // Pointer id 0 lifts, and the next event puts a new finger down under the freed id 0, so
        // three circles remain: the second, the third and the new one.
        touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 1, 2);
        touch(MotionEvent.ACTION_POINTER_DOWN, 0, 0, 1, 2);
        assertEquals(3, container.getChildCount());
        // Lifting id 1 must remove the second finger's circle, not the circle of whoever now holds
        // id 0; the third circle moves to index 0 because the first one is gone.
        touch(MotionEvent.ACTION_POINTER_UP, 1, 0, 1, 2);
        assertEquals(2, container.getChildCount());
        assertNull(second.getParent());
        assertSame(third, container.getChildAt(0));
    }

    // Two fingers play: the highlight cycles, one winner stays, the phone vibrates, and play again resets.
    @Test
    public void playLeavesOneWinnerThenResets() throws Exception {
        open();
        fingers(2);
        play.performClick();
        assertNotEquals(View.VISIBLE, play.getVisibility());
        // One visible circle marks the current highlight while the draw cycles through the
        // fingers.
        TestSupport.waitFor(() -> visibleCircles() == 1);
        View first = container.getChildAt(0).getVisibility() == View.VISIBLE ? container.getChildAt(0) : container.getChildAt(1);
        // Waiting for that circle to go hidden shows that the highlight moves on instead of
        // stopping at once.
        TestSupport.waitFor(() -> first.getVisibility() != View.VISIBLE);
        // A finger put down during the draw adds no circle, so the count stays at 2.
        fingers(1);
        assertEquals(2, container.getChildCount());
        // The real-time sleep gives the draw time to finish; the poll after it then waits for the
        // play button to come back.
        Thread.sleep(4000);
        TestSupport.waitFor(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(g.getString(R.string.button_play_reset), play.getText().toString());
        assertEquals(1, visibleCircles());
        // A single visible circle, the reset label and a 1000 ms vibration together mark the end
        // of the draw.
        assertEquals(1000, shadowOf((Vibrator) g.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Reset clears every circle and restores the play label, after which a new finger is
        // accepted again.
        play.performClick();
        TestSupport.waitFor(() -> container.getChildCount() == 0);
        assertEquals(g.getString(R.string.button_play), play.getText().toString());
        fingers(1);
        assertEquals(1, container.getChildCount());
    }

    private View tour() {
        // The tour overlay is looked for as the decor view's last child, recognised by a class
        // name starting with guide.; null means no tour is showing.
        ViewGroup decor = (ViewGroup) g.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last.getClass().getName().startsWith("guide.") ? last : null;
    }

    // The first game shows a two-step spotlight tour; only its end clears the first-game flag.
    @Test
    public void firstGameTourClearsFlag() {
        open();
        // Idling lets the posted tour start before it is looked up.
        shadowOf(getMainLooper()).idle();
        View tour = tour();
        tour.performClick();
        assertSame(tour, tour());
        // After only the first step the flag still reads true, so leaving in the middle of the
        // tour would show it again.
        assertTrue(PrefsManager.getInstance(g).isFirstGame());
        tour.performClick();
        assertNull(tour.getParent());
        assertFalse(PrefsManager.getInstance(g).isFirstGame());
        open();
        shadowOf(getMainLooper()).idle();
        assertNull(tour());
    }
}
