/*
 * onTouch follows one gesture with downX and swiping. DOWN records where it starts, MOVE begins
 * the swipe once the finger passes the touch slop and then drags and fades the view, UP either
 * slides the view out and calls onDismiss or brings it back, and CANCEL brings it back. DOWN
 * returns false so the view still handles taps and long presses; events are consumed only during a
 * swipe.
 */
package com.peldeto.mym.animation;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user swipe a view sideways to dismiss it: the view follows the finger and fades; let go
 * past half its width (and allowed by canDismiss), it slides out and onDismiss is called with the
 * token; otherwise it comes back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;
    private final int touchSlop;
    private final long animationTime;
    private float downX;
    private boolean swiping;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
        // The platform's distance, scaled to the screen, before a move counts as a drag.
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.animationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X is used because the view moves under the finger, so a view-relative
                // X would shift with the translation.
                downX = event.getRawX();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float deltaX = event.getRawX() - downX;
                // Once set, swiping stays true until UP or CANCEL, even if the finger returns
                // within the slop.
                if (!swiping && Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                    // At least 1, so a view that has not been laid out does not cause a division
                    // by zero.
                    float width = Math.max(view.getWidth(), 1);
                    // Alpha falls linearly: on a 400 px wide view, a 100 px drag gives 0.75, and
                    // 400 px or more gives 0.
                    view.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / width));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (!swiping) {
                    return false;
                }
                float deltaX = event.getRawX() - downX;
                swiping = false;
                // Both the distance and canDismiss must agree: on a 400 px view, releasing at 250
                // px dismisses and releasing at 150 px snaps back.
                if (Math.abs(deltaX) > view.getWidth() / 2f && callbacks.canDismiss(token)) {
                    // Slides a full width in the swipe's direction; onDismiss runs only when the
                    // animation ends.
                    view.animate().translationX(deltaX > 0 ? view.getWidth() : -view.getWidth()).alpha(0f)
                            .setDuration(animationTime)
                            .withEndAction(() -> callbacks.onDismiss(view, token));
                } else {
                    view.animate().translationX(0f).alpha(1f).setDuration(animationTime);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled swipe snaps back; a cancel before the slop was passed changes
                // nothing.
                if (swiping) {
                    view.animate().translationX(0f).alpha(1f).setDuration(animationTime);
                    swiping = false;
                }
                return false;
            default:
                return false;
        }
    }
}
