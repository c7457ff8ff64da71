/*
 * Checks the choice wheel editor, both from an empty start and from a stored wheel, using the
 * dialog, list and storage helpers from WheelListTest. Edits go through AddOptionDialog and list
 * row clicks, and saving goes through the toolbar menu. Results are read back by polling the
 * stored wheels and options. assertThumbnail is shared with the lucky editor test and waits for
 * the saved thumbnail file before sampling its colour. Native graphics mode lets drawn pixels be
 * read back from bitmaps.
 */
package com.dravanex.luckydraw.activity;

import static com.dravanex.luckydraw.activity.WheelListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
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

import java.nio.file.Files;
import java.util.List;

import app.TestSupport;
import app.dialog.AddOptionDialog;
import app.model.Option;
import app.model.Wheel;
import app.util.PrefsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionEditorTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Polls until the thumbnail file has content, decodes it, and samples one pixel at 62 percent
     * of the width and 30 percent of the height; on a 200 by 200 image that is pixel (124, 60).
     * The pixel must equal the given colour exactly.
     */
    static void assertThumbnail(String name, String color) throws Exception {
        TestSupport.waitFor(() -> thumb(name).length() > 0);
        byte[] png = Files.readAllBytes(thumb(name).toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(Color.parseColor(color), bitmap.getPixel(bitmap.getWidth() * 62 / 100, bitmap.getHeight() * 30 / 100));
    }

    // Tour, empty checks, add with a picked colour, edit, delete with confirm, title, text size, save with thumbnail.
    @Test
    public void newOptionWheelIsBuiltAndSaved() throws Exception {
        AddOptionWheelActivity activity = Robolectric.buildActivity(AddOptionWheelActivity.class).setup().get();
        layout(activity);
        assertTrue(PrefsManager.getInstance(activity).isFirstOption());
        tour(activity, 2);
        assertFalse(PrefsManager.getInstance(activity).isFirstOption());
        // Saving an empty wheel is refused with a toast, and the editor stays open.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(activity.getString(R.string.please_add_option), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        AddOptionDialog dialog = addDialog(activity, "", "");
        assertEquals(activity.getString(R.string.empty_option), ShadowToast.getTextOfLatestToast());
        // The dialog's window is laid out so that its colour list has bound children to click.
        layout(dialog.getWindow().getDecorView());
        View swatch = dialog.colorList.getChildAt(1);
        // The colour is taken from the activity's colors array at the swatch's adapter position,
        // so the check holds whatever order the list uses.
        String color = activity.colors[dialog.colorList.getChildAdapterPosition(swatch)];
        View circle = swatch.findViewById(R.id.color);
        Bitmap drawn = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(drawn));
        // The swatch circle is drawn into a bitmap of its own size, and its centre pixel must be
        // that colour.
        assertEquals(Color.parseColor(color), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        circle.performClick();
        dialog.contentInput.setText("Alpha");
        dialog.okButton.performClick();
        // With content filled in, the dialog closes on OK.
        assertFalse(dialog.isShowing());
        addDialog(activity, "Beta", "");
        RecyclerView list = activity.findViewById(R.id.listOption);
        layout(activity);
        assertEquals(2, list.getChildCount());

        // Tapping a row's text reopens the dialog with that option's content, and OK replaces it
        // in place.
        list.getChildAt(0).findViewById(R.id.content).performClick();
        dialog = (AddOptionDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alpha", dialog.contentInput.getText().toString());
        dialog.contentInput.setText("Gamma");
        dialog.okButton.performClick();
        layout(activity);
        // The second row is deleted after confirming, leaving only the edited option.
        list.getChildAt(1).findViewById(R.id.imgDeleteIcon).performClick();
        ok();
        layout(activity);
        assertEquals(1, list.getChildCount());
        assertEquals("Gamma", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());

        ((TextView) activity.findViewById(R.id.title)).setText("My wheel");
        SeekBar seekBar = activity.findViewById(R.id.text_size_seekbar);
        // The listener is called directly, as if the user moved the bar to 10; the screen then
        // shows text size 17, and the saved wheel stores 17.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 10, true);
        assertEquals("17", ((TextView) activity.findViewById(R.id.text_size)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.save);
        // A successful save closes the editor.
        assertTrue(activity.isFinishing());

        Wheel wheel = wheels(0, l -> l.size() == 1).get(0);
        assertEquals("My wheel", wheel.getTitle());
        assertEquals(17, wheel.getTextSize());
        List<Option> options = options(wheel, l -> l.size() == 1);
        assertEquals("Gamma", options.get(0).getContent());
        // The option keeps the colour picked from the swatch, and the thumbnail is sampled for the
        // same colour.
        assertEquals(color, options.get(0).getBackgroundColor());
        assertThumbnail(wheel.getThumbnail(), color);
    }

    // Started with a wheel, the editor shows it and save updates that wheel, its options and thumbnail.
    @Test
    public void editModeUpdatesWheel() throws Exception {
        Wheel old = seed(0, "Old", 2, 1000, opt("A", "#D32F2F", 0), opt("B", "#C2185B", 0));
        // A thumbnail file named img_1000 is created beforehand so the test can check that the
        // save removes it.
        thumb("img_1000").createNewFile();
        AddOptionWheelActivity activity = Robolectric.buildActivity(AddOptionWheelActivity.class,
                new Intent().putExtra("wheel", old)).setup().get();
        RecyclerView list = activity.findViewById(R.id.listOption);
        TestSupport.waitFor(() -> { layout(activity); return list.getChildCount() == 2; });
        TextView title = activity.findViewById(R.id.title);
        assertEquals("Old", title.getText().toString());
        // The stored wheel's title and a text size of 22 show before any change is made.
        assertEquals("22", ((TextView) activity.findViewById(R.id.text_size)).getText().toString());
        title.setText("New");
        addDialog(activity, "C", "");
        shadowOf(activity).clickMenuItem(R.id.save);

        Wheel wheel = wheels(0, l -> l.get(0).getTitle().equals("New")).get(0);
        // The id and the spin count of 2 are kept, so the save updates the seeded wheel instead of
        // adding one.
        assertEquals(old.getId(), wheel.getId());
        assertEquals(2, wheel.getSpins());
        assertEquals(3, options(wheel, l -> l.size() == 3).size());
        // The new thumbnail takes the first option's colour.
        assertThumbnail(wheel.getThumbnail(), "#D32F2F");
        assertFalse(thumb("img_1000").exists());
        // There is still one wheel of type 0, so no copy was stored.
        assertEquals(1, wheels(0, l -> true).size());
    }
}
