/*
 * Runs the two image-saving AsyncTasks on one 7 by 5 bitmap and checks the files they leave in the
 * app's private icons and wheels directories, polling with TestSupport.waitFor until each task's
 * status is FINISHED before looking at the disk.
 */
package app.storage;

import static app.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SaveTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    // SaveIconTask writes icons/<name>.png as a PNG; SaveWheelImageTask writes wheels/<name>.jpg and deletes the old name's file.
    @Test
    public void tasksWriteImages() throws Exception {
        // Width and height differ, so the checks can tell which dimension came back.
        Bitmap bitmap = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        SaveIconTask icon = new SaveIconTask(app, "star");
        icon.execute(bitmap);
        waitFor(() -> icon.getStatus() == AsyncTask.Status.FINISHED);
        File png = new File(app.getDir("icons", Context.MODE_PRIVATE), "star.png");
        // The first four bytes must match the start of the PNG signature, showing the icon was
        // written as PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(png.toPath()), 4));
        // Decoding the file back yields width 7, so it holds this bitmap.
        assertEquals(7, BitmapFactory.decodeFile(png.getPath()).getWidth());
        File dir = app.getDir("wheels", Context.MODE_PRIVATE);
        File old = new File(dir, "old.jpg");
        // An empty old.jpg is created so the test can see the task delete the previous name's
        // file.
        old.createNewFile();
        SaveWheelImageTask wheel = new SaveWheelImageTask(app, "old", "new");
        wheel.execute(bitmap);
        waitFor(() -> wheel.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(old.exists());
        // Decoding new.jpg gives height 5, showing the new name holds the bitmap.
        assertEquals(5, BitmapFactory.decodeFile(new File(dir, "new.jpg").getPath()).getHeight());
    }
}
