/*
 * Animates rings spreading from the centre: startRippleAnimation adds rippleAmount small Ring
 * children centred in the layout and runs one AnimatorSet of scale and fade animators over them,
 * each ring delayed so the rings are evenly spread over one cycle. The setters are read only
 * inside startRippleAnimation, so they must be called before it. Every ring draws with the one
 * shared stroke Paint, and the set is cancelled when the view is detached.
 */
package app.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings of one colour that grow from the centre and fade, staggered, repeating until detached.
 */
public class RippleView extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rippleRadius = 20f;
    private final float rippleStrokeWidth = 4f;
    private int rippleAmount = 6;
    private int rippleDurationTime = 3000;
    private float rippleScale = 6f;
    private AnimatorSet animatorSet;

    public RippleView(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(rippleStrokeWidth);
    }

    public void setRippleAmount(int rippleAmount) {
        this.rippleAmount = rippleAmount;
    }

    public void setRippleDurationTime(int rippleDurationTime) {
        this.rippleDurationTime = rippleDurationTime;
    }

    public void setRippleScale(float rippleScale) {
        this.rippleScale = rippleScale;
    }

    /** Ring radius in px before scaling. */
    public float getRippleRadius() {
        return rippleRadius;
    }

    /** Ring stroke width in px. */
    public float getRippleStrokeWidth() {
        return rippleStrokeWidth;
    }

    /** Adds rippleAmount rings and starts them, each delayed by duration / amount. */
    public void startRippleAnimation() {
        // The ring view is sized to hold the circle plus its stroke: 2 × (20 + 4) = 48 px, while
        // the drawn circle reaches only 20 + 2 px from the centre.
        int size = (int) (2 * (rippleRadius + rippleStrokeWidth));
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < rippleAmount; i++) {
            Ring ring = new Ring(getContext());
            // Starting at alpha 0 keeps a ring hidden while it waits out its start delay, before
            // its alpha animator first sets 1.
            ring.setAlpha(0f);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT);
            addView(ring, params);
            // Spreads the rings over one cycle; with 6 rings and 3000 ms the delays are 0, 500,
            // 1000, 1500, 2000 and 2500 ms.
            long delay = (long) i * rippleDurationTime / rippleAmount;
            // Scale is about the ring's centre pivot, so the drawn radius grows from 20 px to 20 ×
            // rippleScale (120 px by default) while alpha falls from 1 to 0.
            animators.add(repeating(ObjectAnimator.ofFloat(ring, "scaleX", 1f, rippleScale), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ring, "scaleY", 1f, rippleScale), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ring, "alpha", 1f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    private ObjectAnimator repeating(ObjectAnimator animator, long delay) {
        animator.setDuration(rippleDurationTime);
        animator.setStartDelay(delay);
        // A start delay applies only to the first run of an ObjectAnimator, so the repeats keep
        // the staggered offsets; RESTART jumps each ring back to small and opaque.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animators repeat forever, so they are cancelled here; animatorSet is null when
        // startRippleAnimation was never called.
        if (animatorSet != null)
            animatorSet.cancel();
    }

    /** One ring of the ripple. */
    private class Ring extends View {

        Ring(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is fixed; the visible growth comes entirely from the scaleX and scaleY
            // animators.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, rippleRadius, paint);
        }
    }
}
