/*
 * Writes one bitmap as a PNG file named name plus ".png" into the app-private "icons" directory,
 * off the calling thread. An existing file with that name is overwritten, because opening a
 * FileOutputStream truncates it. Every exception is printed and then swallowed, so the caller gets
 * no sign that the save failed.
 */
package app.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

public class SaveIconTask extends AsyncTask<Bitmap, Void, Void> {

    private Context context;
    private String name;

    public SaveIconTask(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public Void doInBackground(Bitmap... bitmaps) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("icons", Context.MODE_PRIVATE);
        try {
            // if directory doesn't exist, creates it
            if (!directory.exists())
                directory.mkdir();
            // Create new file
            File myPath = new File(directory, name + ".png");
            // If the file already exists it is reused, and the stream below replaces its contents.
            if (!myPath.exists())
                myPath.createNewFile();
            // Try-with-resources closes the stream even when compress throws; PNG is lossless, so
            // the quality value of 100 has no effect on the output.
            try (FileOutputStream fos = new FileOutputStream(myPath)) {
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        }
        catch (Exception e) {
            // Failures are only printed; the task still ends normally and returns null.
            e.printStackTrace();
        }
        return null;
    }
}
