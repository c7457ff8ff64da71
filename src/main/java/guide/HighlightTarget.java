package guide;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * One stop of a HighlightTour: a point on screen, the radius of the clear circle around it and
 * the text shown next to it.
 */
public class HighlightTarget {

    float x;
    float y;
    float radius;
    String description;

    private HighlightTarget() {
    }

    /** Builds a HighlightTarget. */
    public static class Builder {

        private final Activity activity;
        private final HighlightTarget target = new HighlightTarget();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPoint(float x, float y) {
            target.x = x;
            target.y = y;
            return this;
        }

        /** The point becomes the view's centre on screen, or the screen centre for a null view. */
        public Builder setTargetView(View view) {
            if (view == null) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                return setPoint(metrics.widthPixels / 2f, metrics.heightPixels / 2f);
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return setPoint(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        }

        public Builder setRadius(float radius) {
            target.radius = radius;
            return this;
        }

        public Builder setDescription(String description) {
            target.description = description;
            return this;
        }

        public HighlightTarget build() {
            return target;
        }
    }
}
