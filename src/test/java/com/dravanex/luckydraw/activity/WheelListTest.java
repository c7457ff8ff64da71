/*
 * Robolectric tests for WheelActivity's wheel list, plus static helpers that PlayTest imports.
 * seed stores a wheel and its options through WheelViewModel, then waits until the LiveData list
 * reports it back. It finds the wheel by a thumbnail name built from the time, so the returned
 * object carries its database id. await, wheels and options turn LiveData queries into blocking
 * reads that poll until a predicate holds. layout gives views a fixed 480 by 800 size so
 * RecyclerView rows get attached. The tests check row texts and order, the intents for play, edit
 * and add, and that a confirmed delete removes the row, the stored wheel and its thumbnail file.
 */
package com.dravanex.luckydraw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.dravanex.luckydraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import app.TestSupport;
import app.dialog.AddOptionDialog;
import app.model.Option;
import app.model.Wheel;
import app.viewmodel.OptionViewModel;
import app.viewmodel.WheelViewModel;

@RunWith(RobolectricTestRunner.class)
public class WheelListTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000.
     */
    static final long DAY = 86400000L;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Observes forever because there is no lifecycle owner, keeping the latest emitted value. It
     * polls until a non-null value passes done, so done never sees null. It then removes the
     * observer and returns that value.
     */
    static <T> T await(LiveData<T> data, Predicate<T> done) throws Exception {
        AtomicReference<T> ref = new AtomicReference<>();
        Observer<T> observer = ref::set;
        data.observeForever(observer);
        TestSupport.waitFor(() -> ref.get() != null && done.test(ref.get()));
        data.removeObserver(observer);
        return ref.get();
    }

    /**
     * Type 0 reads the option wheels; any other type reads the lucky wheels.
     */
    static List<Wheel> wheels(int type, Predicate<List<Wheel>> done) throws Exception {
        WheelViewModel vm = new WheelViewModel(app());
        return await(type == 0 ? vm.getOptionWheels() : vm.getLuckyWheels(), done);
    }

    static List<Option> options(Wheel wheel, Predicate<List<Option>> done) throws Exception {
        return await(new OptionViewModel(app()).getOptionsByWheel(wheel), done);
    }

    static Option opt(String content, String color, int amount) {
        Option option = new Option(content);
        option.setBackgroundColor(color);
        option.setAmount(amount);
        return option;
    }

    /**
     * Text size is fixed at 22, and the create and last times both equal time. The thumbnail
     * "img_" plus time (img_1000 for time 1000) is the key used to find the stored row. Two seeds
     * with the same time would share a key, and the first match would be returned.
     */
    static Wheel seed(int type, String title, int spins, long time, Option... opts) throws Exception {
        Wheel wheel = new Wheel();
        wheel.setType(type);
        wheel.setTitle(title);
        wheel.setSpins(spins);
        wheel.setTextSize(22);
        wheel.setCreateTime(time);
        wheel.setLastTime(time);
        wheel.setThumbnail("img_" + time);
        new WheelViewModel(app()).insertWheel(wheel, Arrays.asList(opts));
        for (Wheel w : wheels(type, l -> l.stream().anyMatch(w -> w.getThumbnail().equals(wheel.getThumbnail()))))
            if (w.getThumbnail().equals(wheel.getThumbnail())) return w;
        return null;
    }

    /**
     * Thumbnails are name plus ".jpg" inside the private directory that getDir returns for
     * "wheels".
     */
    static File thumb(String name) {
        return new File(app().getDir("wheels", Context.MODE_PRIVATE), name + ".jpg");
    }

    /**
     * Exact 480 by 800 specs, then layout at the origin. The Activity overload applies this to the
     * decor view so the whole window gets bounds.
     */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the positive button of the latest AlertDialog, then idles the main looper so work
     * posted by the click runs.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each call consumes one started intent from the shadow's queue, so calls must follow the
     * order in which the activity started them.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Idles first so any guide overlay is attached. Each pass clicks the decor view's top child:
     * the first taps passes must find a guide.HighlightTour view, and the final pass must not.
     * With taps 1, it clicks one tour view, then checks that the next top view is not a tour and
     * clicks it.
     */
    static void tour(Activity activity, int taps) {
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i <= taps; i++) {
            View top = decor.getChildAt(decor.getChildCount() - 1);
            assertEquals(i < taps, top.getClass().getName().startsWith("guide.HighlightTour"));
            top.performClick();
        }
    }

    /**
     * Content and amount go in as raw text before OK is clicked; the dialog is returned so its
     * state after OK can be checked.
     */
    static AddOptionDialog addDialog(Activity activity, String content, String amount) {
        activity.findViewById(R.id.add).performClick();
        AddOptionDialog dialog = (AddOptionDialog) ShadowDialog.getLatestDialog();
        dialog.contentInput.setText(content);
        dialog.amountInput.setText(amount);
        dialog.okButton.performClick();
        return dialog;
    }

    /**
     * WheelActivity intent carrying the list type: 0 for option wheels, 1 for lucky wheels.
     */
    static Intent type(int type) {
        return new Intent(app(), WheelActivity.class).putExtra("type", type);
    }

    // List newest first with texts, tap plays, edit, add, delete with confirm removes row and thumbnail.
    @Test
    public void listShowsWheelsAndActs() throws Exception {
        // Times are relative to now so the "2 days ago" texts hold. The lucky wheel is the newest
        // but has type 1, so it must not appear in this list.
        long now = System.currentTimeMillis();
        seed(0, "", 0, now - 3 * DAY);
        Wheel newest = seed(0, "Second", 3, now - 2 * DAY);
        seed(1, "Lucky", 0, now);
        // Creates the thumbnail file of the wheel that will be deleted, so its removal can be
        // checked.
        thumb(newest.getThumbnail()).createNewFile();
        WheelActivity activity = Robolectric.buildActivity(WheelActivity.class, type(0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.listWheel);
        // Expects two rows: only the option wheels, with the newer first.
        TestSupport.waitFor(() -> { layout(activity); return list.getChildCount() == 2; });
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Second", text(first, R.id.title));
        assertEquals(activity.getString(R.string.spins) + " 3", text(first, R.id.spins));
        assertEquals(activity.getString(R.string.created) + " 2 days ago", text(first, R.id.created));
        assertEquals(activity.getString(R.string.used) + " 2 days ago", text(first, R.id.used));
        assertEquals(activity.getString(R.string.no_title), text(second, R.id.title));
        assertEquals(activity.getString(R.string.used) + " " + activity.getString(R.string.never), text(second, R.id.used));

        // The row click, edit and add each start one activity, and next consumes them in that
        // order.
        first.performClick();
        Intent play = next(activity, RandomChoiceActivity.class);
        assertEquals(0, play.getIntExtra("type", -1));
        assertEquals(newest.getId(), ((Wheel) play.getSerializableExtra("wheel")).getId());
        first.findViewById(R.id.edit).performClick();
        assertEquals(newest.getId(), ((Wheel) next(activity, AddOptionWheelActivity.class).getSerializableExtra("wheel")).getId());
        activity.findViewById(R.id.add).performClick();
        // Add opens the editor with no wheel extra.
        assertNull(next(activity, AddOptionWheelActivity.class).getSerializableExtra("wheel"));

        // Delete takes effect only after the confirm dialog's OK.
        first.findViewById(R.id.delete).performClick();
        ok();
        TestSupport.waitFor(() -> { layout(activity); return list.getChildCount() == 1; });
        assertEquals(activity.getString(R.string.no_title), text(list.getChildAt(0), R.id.title));
        assertFalse(thumb(newest.getThumbnail()).exists());
        // One option wheel remains, and the lucky wheel is untouched.
        assertEquals(1, wheels(0, l -> l.size() == 1).size());
        assertEquals(1, wheels(1, l -> true).size());
    }

    // The lucky list (type 1) shows only lucky wheels and opens the lucky editor for add and edit.
    @Test
    public void luckyListOpensLuckyEditor() throws Exception {
        // Times 1000 and 2000 keep the two thumbnails distinct.
        seed(0, "Option", 0, 1000);
        Wheel lucky = seed(1, "Lucky", 0, 2000);
        WheelActivity activity = Robolectric.buildActivity(WheelActivity.class, type(1)).setup().get();
        RecyclerView list = activity.findViewById(R.id.listWheel);
        TestSupport.waitFor(() -> { layout(activity); return list.getChildCount() == 1; });
        assertEquals("Lucky", text(list.getChildAt(0), R.id.title));
        activity.findViewById(R.id.add).performClick();
        next(activity, AddLuckyWheelActivity.class);
        list.getChildAt(0).findViewById(R.id.edit).performClick();
        assertEquals(lucky.getId(), ((Wheel) next(activity, AddLuckyWheelActivity.class).getSerializableExtra("wheel")).getId());
        list.getChildAt(0).performClick();
        assertEquals(1, next(activity, RandomChoiceActivity.class).getIntExtra("type", -1));
    }
}
