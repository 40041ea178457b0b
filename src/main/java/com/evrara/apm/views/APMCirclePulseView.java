/*
 * Draws a filled circle in one color and pulses it by animating the view's own scale and alpha,
 * fading from opaque to transparent as it grows. setupPulse must run before start, since it stores
 * the color and builds the animator that start launches. Its end listener restarts that animator
 * so the pulse repeats. Detaching from the window cancels a running pulse and remembers it, and
 * reattaching starts it again.
 */
package com.evrara.apm.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vue de pulse en ciroule
 */
@SuppressWarnings("unused")
public class APMCirclePulseView extends View {

    /**
     * ARGB fill color, 0 by default, which is fully transparent, so nothing shows until setupPulse
     * supplies a color.
     */
    int color;
    Paint paint;

    private ObjectAnimator animator;

    public APMCirclePulseView(Context context) {
        super(context);
        initDefaults();
    }

    public APMCirclePulseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public APMCirclePulseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    @TargetApi(21)
    public APMCirclePulseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDefaults();
    }

    private void initDefaults() {
        paint = new Paint();
        color = 0;
    }

    /**
     * Needs setupPulse to have run first, because animator is only created there.
     */
    public void start() {
        animator.start();
    }

    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // The radius comes from the width alone, so the circle fits a square view; a 100 by 60
        // view gets radius 50 centered at (50, 30), overflowing the height.
        int radius = w / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        canvas.drawCircle((float) radius, h / 2, (float) radius, paint);
    }

    /**
     * @param color    Couleur du cercle
     * @param scale    Facteur de scale
     * @param duration durée d'anim
     * @param delay    delay
     */
    public void setupPulse(int color, float scale, int duration, int delay) {
        this.color = color;
        invalidate();

        // scaleX and scaleY get only a target value, so the animator takes its start from the
        // view's current scale; alpha runs explicitly from 1 to 0.
        animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", scale),
                PropertyValuesHolder.ofFloat("scaleY", scale),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));

        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.setDuration(duration);
        animator.setStartDelay(delay);

        // Restarting on end loops the pulse forever, and the start delay is applied again on each
        // cycle. end() also reaches onAnimationEnd and restarts the loop; cancel() stops it.
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel also delivers onAnimationEnd, so without this flag a cancel would restart the
            // pulse; it is cleared again on each start.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!cancelled) {
                    animator.start();
                }
            }
        });
    }

    /**
     * Set at detach when a pulse was running, so onAttachedToWindow can start it again; cleared
     * once used.
     */
    private boolean resumeOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach && animator != null) {
            resumeOnAttach = false;
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancel rather than end, since end would reach the listener's restart branch and keep
        // pulsing off screen.
        if (animator != null && animator.isStarted()) {
            resumeOnAttach = true;
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
