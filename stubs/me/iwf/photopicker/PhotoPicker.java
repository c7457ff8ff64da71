// Stand-in for the PhotoPicker library: its builder opens the small PhotoPickerActivity below.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        // The stand-in picker honours only the photo count; the flags are kept as the real
        // builder keeps them.
        private final Intent intent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            intent.putExtra("SHOW_CAMERA", showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            intent.putExtra("SHOW_GIF", showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            intent.putExtra("PREVIEW_ENABLED", previewEnabled);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
