package com.evrara.apm.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;

/**
 * The module's view animations: fades in and out, and press feedback (a quick shrink and back).
 * Each tells its listener, when given, at the end.
 */
public class AnimationUtils2 {

    private static Animator.AnimatorListener end(final Runnable atEnd, final APMAnimationListener listener) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (atEnd != null) {
                    atEnd.run();
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        };
    }

    /**
     * Shows the view and fades it in from transparent.
     */
    public static void animateIn(View view, long duration, long delay, APMAnimationListener listener) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setStartDelay(delay).setListener(end(null, listener));
    }

    /**
     * Fades the view out, then hides it (GONE).
     */
    public static void animateOut(final View view, long duration, long delay, APMAnimationListener listener) {
        view.animate().alpha(0f).setDuration(duration).setStartDelay(delay).setListener(end(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, listener));
    }

    public static void animateShow(Activity activity, View view, APMAnimationListener listener) {
        if (activity != null && !activity.isFinishing()) {
            animateIn(view, 300, 0L, listener);
        }
    }

    public static void animateHide(Activity activity, View view, APMAnimationListener listener) {
        if (activity != null && !activity.isFinishing()) {
            animateOut(view, 300, 0L, listener);
        }
    }

    /**
     * Scales the view down to the given factor and back to the end factor.
     */
    public static void animateScale(View view, long duration, float scaleTo, float scaleBack, APMAnimationListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                scale(view, scaleTo, duration),
                scale(view, scaleBack, duration));
        set.addListener(end(null, listener));
        set.start();
    }

    /**
     * The same press feedback as animateScale, given to a whole badge.
     */
    public static void animatePulse(View view, long duration, float scaleTo, float scaleBack, APMAnimationListener listener) {
        animateScale(view, duration, scaleTo, scaleBack, listener);
    }

    private static Animator scale(View view, float to, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, to), ObjectAnimator.ofFloat(view, View.SCALE_Y, to));
        set.setDuration(duration);
        return set;
    }
}
