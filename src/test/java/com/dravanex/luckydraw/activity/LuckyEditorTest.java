/*
 * Checks the lucky wheel editor, where each option carries an amount and the amounts together may
 * not exceed 100000. Tests drive it through the add-option dialog and the list rows, using helpers
 * from WheelListTest. They then poll the stored wheels and options, which are read back
 * asynchronously. edit opens the editor on a seeded wheel and waits for its rows, so each edit
 * test starts from a laid-out two-row list. assertThumbnail from OptionEditorTest checks that
 * saving also writes a thumbnail image.
 */
package com.dravanex.luckydraw.activity;

import static com.dravanex.luckydraw.activity.OptionEditorTest.assertThumbnail;
import static com.dravanex.luckydraw.activity.WheelListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.TestSupport;
import app.dialog.AddOptionDialog;
import app.model.Option;
import app.model.Wheel;
import app.util.PrefsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckyEditorTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Opens the lucky editor on a stored wheel, as the wheel list's edit does, once its two options are listed. */
    static AddLuckyWheelActivity edit(Wheel wheel) throws Exception {
        // The wheel is passed under the "wheel" extra, the same key the option editor test uses
        // for edit mode.
        AddLuckyWheelActivity activity = Robolectric.buildActivity(AddLuckyWheelActivity.class,
                new Intent().putExtra("wheel", wheel)).setup().get();
        RecyclerView list = activity.findViewById(R.id.listOption);
        // The rows load asynchronously, so the list is laid out again on each poll until both are
        // bound.
        TestSupport.waitFor(() -> { layout(activity); return list.getChildCount() == 2; });
        return activity;
    }

    // Amount required, separators stripped, total capped at 100000 (even past the int range), saved as a lucky wheel with thumbnail.
    @Test
    public void newLuckyWheelChecksAmounts() throws Exception {
        AddLuckyWheelActivity activity = Robolectric.buildActivity(AddLuckyWheelActivity.class).setup().get();
        layout(activity);
        // The two-step tour on the first editor visit clears the first-option flag, which the
        // option editor test also reads.
        tour(activity, 2);
        assertFalse(PrefsManager.getInstance(activity).isFirstOption());
        AddOptionDialog dialog = addDialog(activity, "A", "");
        // An empty amount leaves the dialog open, with the amount field shown and an empty-amount
        // toast.
        assertEquals(View.VISIBLE, dialog.amountInput.getVisibility());
        assertEquals(activity.getString(R.string.empty_amount), ShadowToast.getTextOfLatestToast());
        // A lone separator counts as empty once separators are stripped.
        dialog.amountInput.setText(".");
        dialog.okButton.performClick();
        assertEquals(activity.getString(R.string.empty_amount), ShadowToast.getTextOfLatestToast());
        // 99999999999 is past the int limit of 2147483647, yet it still gets the over-total toast
        // instead of failing.
        dialog.amountInput.setText("99999999999");
        dialog.okButton.performClick();
        assertEquals(activity.getString(R.string.total_quantity_exceed), ShadowToast.getTextOfLatestToast());
        // With the dot stripped, 1.000 becomes 1000; the comma in 1,000 likewise gives 1000.
        dialog.amountInput.setText("1.000");
        dialog.okButton.performClick();
        addDialog(activity, "B", "1,000");
        // 98.001 becomes 98001, and 1000 + 1000 + 98001 = 100001 exceeds the limit, so C is
        // refused and only two rows are listed.
        addDialog(activity, "C", "98.001");
        assertEquals(activity.getString(R.string.total_quantity_exceed), ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.listOption);
        layout(activity);
        assertEquals(2, list.getChildCount());
        assertEquals("1000", ((TextView) list.getChildAt(1).findViewById(R.id.textViewAmount)).getText().toString());
        // 98000 brings the total to exactly 100000, which is accepted, so the limit is inclusive.
        addDialog(activity, "C", "98.000");
        shadowOf(activity).clickMenuItem(R.id.save);

        // The saved wheel appears under type 1 and none under type 0, so it is stored as a lucky
        // wheel.
        Wheel wheel = wheels(1, l -> l.size() == 1).get(0);
        List<Option> options = options(wheel, l -> l.size() == 3);
        assertEquals(1000, options.get(0).getAmount());
        assertEquals(1000, options.get(1).getAmount());
        assertEquals(98000, options.get(2).getAmount());
        // The thumbnail is sampled for the first option's colour.
        assertThumbnail(wheel.getThumbnail(), options.get(0).getBackgroundColor());
        assertTrue(wheels(0, l -> true).isEmpty());
    }

    // Editing a lucky wheel deletes an option and changes another's amount, then updates the stored wheel.
    @Test
    public void editModeUpdatesAmounts() throws Exception {
        Wheel old = seed(1, "Old", 0, 1000, opt("X", "#D32F2F", 5), opt("Y", "#C2185B", 7));
        AddLuckyWheelActivity activity = edit(old);
        RecyclerView list = activity.findViewById(R.id.listOption);
        // Deleting asks for confirmation; ok accepts it and the list drops to one row.
        list.getChildAt(1).findViewById(R.id.imageViewDelete).performClick();
        ok();
        TestSupport.waitFor(() -> { layout(activity); return list.getChildCount() == 1; });
        list.getChildAt(0).performClick();
        AddOptionDialog dialog = (AddOptionDialog) ShadowDialog.getLatestDialog();
        // The edit dialog opens with the stored amount 5 filled in.
        assertEquals("5", dialog.amountInput.getText().toString());
        // 99.993 becomes 99993; with Y deleted that is the whole total, which is under the limit.
        dialog.amountInput.setText("99.993");
        dialog.okButton.performClick();
        ((TextView) activity.findViewById(R.id.title)).setText("New");
        shadowOf(activity).clickMenuItem(R.id.save);

        // Polling on the new title waits for the update to reach storage before its options are
        // read.
        Wheel wheel = wheels(1, l -> l.get(0).getTitle().equals("New")).get(0);
        List<Option> options = options(wheel, l -> l.size() == 1 && l.get(0).getAmount() == 99993);
        assertEquals("X", options.get(0).getContent());
    }

    // An edit over the total limit is refused and leaves the option as it was; a later accepted edit is saved.
    @Test
    public void refusedEditKeepsOldAmount() throws Exception {
        Wheel old = seed(1, "Old", 0, 1000, opt("X", "#D32F2F", 5), opt("Y", "#C2185B", 7));
        AddLuckyWheelActivity activity = edit(old);
        RecyclerView list = activity.findViewById(R.id.listOption);
        list.getChildAt(0).performClick();
        AddOptionDialog dialog = (AddOptionDialog) ShadowDialog.getLatestDialog();
        // 99994 plus Y's 7 makes 100001, one over the limit, so the edit is refused.
        dialog.amountInput.setText("99.994");
        dialog.okButton.performClick();
        assertEquals(activity.getString(R.string.total_quantity_exceed), ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        dialog = (AddOptionDialog) ShadowDialog.getLatestDialog();
        // Y at 8 makes 5 + 8 = 13, which is accepted.
        dialog.amountInput.setText("8");
        dialog.okButton.performClick();
        layout(activity);
        // Row 0 still shows 5, so the refused value was not kept in the list.
        assertEquals("5", ((TextView) list.getChildAt(0).findViewById(R.id.textViewAmount)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.save);

        // The options are read under the seeded wheel, which shows the save updated that wheel
        // instead of storing a new one.
        List<Option> options = options(old, l -> l.size() == 2 && l.get(1).getAmount() == 8);
        assertEquals(5, options.get(0).getAmount());
    }
}
