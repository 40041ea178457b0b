/*
 * The constructor measures the height once, and applyTransformation rescales the view's layout
 * height on each frame. The last frame sets the height back to WRAP_CONTENT, so the view can
 * resize freely afterwards.
 */
package com.peldeto.mym.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a view by growing its height from 0 to its natural height, or closes it by shrinking it to
 * 0 and then hiding it (300 ms). The caller starts it on the view.
 */
public class ExpandAnimation extends Animation {

    private static final long DURATION_MILLIS = 300;

    private final View view;
    private final boolean expand;
    private final int targetHeight;

    public ExpandAnimation(View view, boolean expand) {
        this.view = view;
        this.expand = expand;
        // Measuring at the laid-out parent's width gives wrapped content its real height; without
        // a parent width, the width is left unconstrained.
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Closing starts from the height currently on screen, not the measured one.
        targetHeight = expand ? view.getMeasuredHeight() : view.getHeight();
        setDuration(DURATION_MILLIS);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (interpolatedTime >= 1f) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(expand ? View.VISIBLE : View.GONE);
        } else {
            if (expand) view.setVisibility(View.VISIBLE);
            // With a 200 px target at interpolated time 0.25, the view is 50 px tall when opening
            // and 150 px when closing.
            params.height = (int) (targetHeight * (expand ? interpolatedTime : 1f - interpolatedTime));
        }
        view.setLayoutParams(params);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's size changes during the animation.
        return true;
    }
}
