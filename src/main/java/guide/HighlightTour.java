/*
 * Runs a step-by-step spotlight over an activity. with creates a tour and the chained setters
 * store fade time, interpolator, targets and listeners; start then adds one full-window Overlay to
 * the decor view, fades it in and calls the started listener. The Overlay's index is the state
 * shared by the tap handler and drawing: each tap advances it and redraws, and once it passes the
 * last target the overlay is removed and the ended listener is called. The first draw reads
 * targets[0], so the targets must be set and non-empty before start.
 */
package guide;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * A spotlight tour: an overlay on the activity's decor view dims the screen except a circle
 * around the current target and shows its description. A tap moves to the next target; after
 * the last one the overlay is removed and the ended listener runs.
 */
public class HighlightTour {

    private final Activity activity;
    private long duration;
    private TimeInterpolator interpolator;
    private HighlightTarget[] targets;
    private OnTourStartedListener startedListener;
    private OnTourEndedListener endedListener;

    private HighlightTour(Activity activity) {
        this.activity = activity;
    }

    public static HighlightTour with(Activity activity) {
        return new HighlightTour(activity);
    }

    /** Fade-in time of the overlay in ms. */
    public HighlightTour setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public HighlightTour setAnimation(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public HighlightTour setTargets(HighlightTarget[] targets) {
        this.targets = targets;
        return this;
    }

    public HighlightTour setOnStartedListener(OnTourStartedListener listener) {
        this.startedListener = listener;
        return this;
    }

    public HighlightTour setOnEndedListener(OnTourEndedListener listener) {
        this.endedListener = listener;
        return this;
    }

    public void start() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final Overlay overlay = new Overlay(activity);
        // The whole-window overlay sits on top of the decor view's content, so taps land on it and
        // step through the targets.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 targets taps move index 0 to 1, then to 2, and the third tap makes it 3,
                // which ends the tour.
                overlay.index++;
                if (overlay.index < targets.length) {
                    overlay.invalidate();
                    return;
                }
                // The overlay is removed before the ended listener runs.
                decor.removeView(overlay);
                if (endedListener != null)
                    endedListener.onEnded();
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starting from alpha 0 makes the overlay fade in over duration ms instead of appearing at
        // once.
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
        // The started listener runs as soon as the fade begins, not after it finishes.
        if (startedListener != null)
            startedListener.onStarted();
    }

    /** Dims all but the current target's circle and draws its description above or below it. */
    private class Overlay extends View {

        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Path hole = new Path();
        /**
         * Index into targets of the target now shown; only the tap handler changes it.
         */
        int index;

        Overlay(Context context) {
            super(context);
            dimPaint.setColor(0xCC000000);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                    getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The target is read on every draw, so the invalidate after a tap is all it takes to
            // show the next one.
            HighlightTarget target = targets[index];
            hole.rewind();
            hole.addCircle(target.x, target.y, target.radius, Path.Direction.CW);
            // The inverse fill paints everything outside the circle, leaving a clear hole at the
            // target and dimming the rest.
            hole.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawPath(hole, dimPaint);
            // The text is as wide as the view minus a tenth on each side; a 1080 px wide view
            // gives a margin of 108 and a text width of 864.
            int margin = getWidth() / 10;
            StaticLayout text = new StaticLayout(target.description, textPaint, getWidth() - 2 * margin,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            float gap = target.radius + margin / 2f;
            // A target in the lower half gets its text above the hole, otherwise below; with
            // margin 108 and radius 100 the gap is 154, so a target at y 400 in a 1920 px view
            // gets text from 554 down.
            float top = target.y > getHeight() / 2f ? target.y - gap - text.getHeight() : target.y + gap;
            canvas.save();
            canvas.translate(margin, top);
            text.draw(canvas);
            canvas.restore();
        }
    }
}
