/*
 * Replaces a stored wheel image in the app-private "wheels" directory, off the calling thread. The
 * file oldName plus ".jpg" is deleted first, unless oldName is empty. The bitmap is then written
 * to name plus ".jpg". Every exception is printed and swallowed, so a failed save gives the caller
 * no signal.
 */
package app.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

public class SaveWheelImageTask extends AsyncTask<Bitmap, Void, Void> {

    private Context context;
    private String oldName;
    private String name;

    public SaveWheelImageTask(Context context, String oldName, String name) {
        this.context = context;
        this.oldName = oldName;
        this.name = name;
    }

    @Override
    public Void doInBackground(Bitmap... bitmaps) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("wheels", Context.MODE_PRIVATE);
        // A null oldName throws at the equals check below; the catch swallows it, and no new file
        // is written either.
        try {
            // if directory doesn't exist, creates it
            if (!directory.exists())
                directory.mkdir();
            // Delete old file
            if (!oldName.equals("")) {
                // When oldName equals name, the file is deleted here and then written again below.
                File oldFile = new File(directory, oldName + ".jpg");
                // A missing old file is skipped without error.
                if(oldFile.exists())
                    oldFile.delete();
            }
            // Create new file
            File myPath = new File(directory, name + ".jpg");
            if (!myPath.exists())
                myPath.createNewFile();
            // The stream truncates any existing file at this path and closes even if compress
            // throws.
            try (FileOutputStream fos = new FileOutputStream(myPath)) {
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        }
        catch (Exception e) {
            // The task ends normally whether or not the write succeeded.
            e.printStackTrace();
        }
        return null;
    }
}
