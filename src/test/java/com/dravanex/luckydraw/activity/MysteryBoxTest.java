/*
 * Checks the mystery box screen end to end: photos are picked through PhotoPickerActivity, turned
 * into boxes, shuffled and then revealed one by one. The nested Images provider answers the
 * picker's image query with files the test writes. The picker's result is fed back into the box
 * activity. The main looper is then advanced with idle to step through the timed flips and
 * reveals. Opened boxes are counted through box.photos.
 */
package com.dravanex.luckydraw.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravanex.luckydraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.TestSupport;
import app.adapter.BoxAdapter;
import app.model2.PrizeInfo;
import me.iwf.photopicker.PhotoPickerActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MysteryBoxTest {
    /**
     * Registered under the MediaStore images authority, it answers every query with one DATA row
     * per entry of paths and ignores the URI and selection; paths must be set before the picker
     * queries.
     */
    public static class Images extends ContentProvider {
        static String[] paths;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private BoxActivity box;
    private RecyclerView grid;
    private View start;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int selected() {
        int n = 0;
        // Counts prizes marked selected, that is, boxes already opened.
        for (PrizeInfo p : box.photos) if (p.isSelected()) n++;
        return n;
    }

    // Two picked photos make two spaced boxes; start flips and shuffles; taps reveal each prize once; replay returns.
    @Test
    public void pickStartRevealReplay() throws Exception {
        ActivityController<BoxActivity> controller = Robolectric.buildActivity(BoxActivity.class).setup();
        box = controller.get();
        grid = box.findViewById(R.id.gridView);
        start = box.findViewById(R.id.start);
        // The start button stays hidden until photos have been added.
        assertEquals(View.GONE, start.getVisibility());
        box.findViewById(R.id.layoutCreate).performClick();
        ShadowActivity.IntentForResult request = shadowOf(box).getNextStartedActivityForResult();
        // The box screen asks the picker for a result with request code 100.
        assertEquals(100, request.requestCode);
        assertEquals(PhotoPickerActivity.class.getName(), request.intent.getComponent().getClassName());

        Images.paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(box.getFilesDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file is a real 8 by 8 PNG, so it can be decoded wherever it is shown.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Images.paths[i] = file.getPath();
        }
        Robolectric.buildContentProvider(Images.class).create(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request.intent).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        // Clicking the first two rows selects both photos before confirming with button1.
        for (int i = 0; i < 2; i++) list.performItemClick(list.getChildAt(i), i, i);
        picker.findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Pausing before the result is delivered and resuming after it matches the order an
        // activity sees when it comes back from another one.
        controller.pause();
        shadowOf(box).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        controller.resume();
        idle(100);
        assertEquals(View.GONE, box.findViewById(R.id.layoutCreate).getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(2, grid.getChildCount());
        View left = grid.getChildAt(0), right = grid.getChildAt(1);
        // The right box starts 50 pixels after the left one ends, which is the spacing between
        // boxes.
        assertEquals(50, right.getLeft() - left.getRight());

        start.performClick();
        // Two seconds cover the start animation; after it every box shows its back and hides its
        // prize.
        idle(2000);
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(2, grid.getChildCount());
        BoxAdapter.BoxViewHolder first = (BoxAdapter.BoxViewHolder) grid.getChildAt(0).getTag();
        assertEquals(View.VISIBLE, first.backImage.getVisibility());
        assertEquals(View.GONE, first.frontImage.getVisibility());

        first.itemView.performClick();
        // A tap marks that box's prize selected at once, before the reveal animation finishes.
        assertTrue(box.photos.get(first.getAdapterPosition()).isSelected());
        assertEquals(1, selected());
        idle(1000);
        // After a second the prize face shows, along with the celebration images.
        assertEquals(View.VISIBLE, first.frontImage.getVisibility());
        assertEquals(View.VISIBLE, box.findViewById(R.id.gifImageView).getVisibility());
        assertEquals(View.VISIBLE, box.findViewById(R.id.congratsImageView).getVisibility());
        // Tapping an opened box again does not end the round: start stays hidden.
        first.itemView.performClick();
        idle(2000);
        assertEquals(View.GONE, start.getVisibility());

        // Opening the last box makes every prize selected, and after the reveal the start button
        // returns for a replay.
        grid.getChildAt(1).performClick();
        assertEquals(2, selected());
        idle(2000);
        assertEquals(View.VISIBLE, start.getVisibility());
    }
}
