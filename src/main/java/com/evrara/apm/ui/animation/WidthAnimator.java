package com.evrara.apm.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Grows a bar's fill to a share (0..1) of the bar's width.
 */
public class WidthAnimator {

    /**
     * reverse runs the animation from the share down to empty.
     */
    public static void animateWidth(final View bar, final View fill, float percent, long duration, boolean reverse) {
        int target = (int) (bar.getWidth() * percent);
        ValueAnimator animator = reverse ? ValueAnimator.ofInt(target, 0) : ValueAnimator.ofInt(0, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fill.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                fill.requestLayout();
            }
        });
        animator.start();
    }
}
