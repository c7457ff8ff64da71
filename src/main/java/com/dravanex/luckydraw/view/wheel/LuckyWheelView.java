package com.dravanex.luckydraw.view.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.List;
import java.util.Random;

import app.model2.DrawRecord;

/**
 * A wheel with one slice per DrawRecord (colour from color, text from description) and a pointer
 * at the top. spinTo turns it until the chosen slice stops under the pointer.
 */
public class LuckyWheelView extends View {

    private static final long SPIN_DURATION_MS = 4000;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();
    private final Random random = new Random();
    private List<DrawRecord> data;
    private LuckyRoundItemSelectedListener listener;
    private ValueAnimator animator;
    // Rotation of the wheel in degrees, clockwise; at 0 slice 0 starts at the top.
    private float angle;
    private int round = 3;
    private boolean touchEnabled = true;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(Color.DKGRAY);
        setSecondaryTextSize(22);
    }

    public void setData(List<DrawRecord> data) {
        this.data = data;
        invalidate();
    }

    /** Slice text size in sp. */
    public void setSecondaryTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    /** Full turns made by a spin before it stops. */
    public void setRound(int round) {
        this.round = round;
    }

    /** Whether a tap spins the wheel to a random slice. */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Spins so slice index ends centred under the pointer, then calls onItemSelected(index) once.
     * Ignored while a spin is running.
     */
    public void spinTo(final int index) {
        if (data == null || data.isEmpty() || (animator != null && animator.isRunning()))
            return;
        float sweep = 360f / data.size();
        float delta = ((-(index + 0.5f) * sweep - angle) % 360 + 360) % 360;
        animator = ValueAnimator.ofFloat(angle, angle + round * 360 + delta);
        animator.setDuration(SPIN_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                angle %= 360;
                if (listener != null)
                    listener.onItemSelected(index);
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.isEmpty())
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP)
            spinTo(random.nextInt(data.size()));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.isEmpty() || getWidth() == 0 || getHeight() == 0)
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = Math.min(cx, cy);
        float radius = half * 0.95f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / data.size();
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            DrawRecord record = data.get(i);
            float start = -90 + angle + i * sweep;
            slicePaint.setColor(record.color);
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            // Text runs along the slice's middle radius.
            CharSequence text = TextUtils.ellipsize(record.description, textPaint, radius * 0.7f,
                    TextUtils.TruncateAt.END);
            canvas.save();
            canvas.rotate(start + sweep / 2, cx, cy);
            canvas.drawText(text, 0, text.length(), cx + radius * 0.55f, cy - textOffset, textPaint);
            canvas.restore();
        }
        // Pointer: a triangle at the top pointing into the wheel.
        float p = radius / 6;
        float top = cy - half;
        pointer.reset();
        pointer.moveTo(cx - p / 2, top);
        pointer.lineTo(cx + p / 2, top);
        pointer.lineTo(cx, top + p * 1.2f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }

    /** Told the slice index when a spin stops. */
    public interface LuckyRoundItemSelectedListener {
        void onItemSelected(int index);
    }
}
