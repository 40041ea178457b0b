/*
 * Static helpers that fade views in or out, or fade and scale them, on any Android version. On API
 * 11 and above the work goes to APMSupportAPI11; below that, view Animation objects do it. The
 * show and hide helpers call the listener at once when the view is null, when no animation is
 * asked for, or when the view is already in the target state. Otherwise they call it from the
 * animation's end callback. The shorter overloads pass default alpha values and visibility to the
 * full versions.
 */
package com.evrara.apmservices.animations;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.compat_api.api_11.APMSupportAPI11;

public class APMAnimationsUtils {

    /**
     * The target visibility is applied only after the fade ends, so the view stays visible while
     * it fades. A view that is not VISIBLE (INVISIBLE or GONE) skips the animation and just takes
     * the target visibility.
     */
    public static void animateHideWithAlpha(final View view, final boolean animated, final long duration, final int visibility, final float alphaFrom, final float alphaTo, final APMAnimationListener listener) {
        if (view == null) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        } else if (!animated || view.getVisibility() != View.VISIBLE) {
            view.setVisibility(visibility);
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }

        // The wrapper first applies the visibility and then calls the caller's listener, so the
        // listener sees the final state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            APMSupportAPI11.animateAlpha(view, alphaFrom, alphaTo, duration, new APMAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    view.setVisibility(visibility);
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
        } else {
            // Below API 11 an AlphaAnimation drawn on the view does the fade, and the visibility
            // is set from its end callback.
            Animation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
            alphaAnimation.setDuration(duration);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override

                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(visibility);
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * Fades from fully opaque (1) to fully transparent (0).
     */
    public static void animateHideWithAlpha(final View view, final boolean animated, final long duration, final int visibility, final APMAnimationListener listener) {
        animateHideWithAlpha(view, animated, duration, visibility, 1, 0, listener);
    }

    /**
     * Defaults to INVISIBLE, which keeps the view's layout space, unlike GONE.
     */
    public static void animateHideWithAlpha(final View view, final boolean animated, final long duration, final APMAnimationListener listener) {
        animateHideWithAlpha(view, animated, duration, View.INVISIBLE, listener);
    }

    /**
     * A view that is already VISIBLE, or any view when animated is false, is just made VISIBLE
     * with no fade.
     */
    public static void animateShowWithAlpha(final View view, final boolean animated, final long duration, final float alphaFrom, final float alphaTo, final APMAnimationListener listener) {
        if (view == null) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        } else if (!animated || view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }

        // On this path the method sets no visibility itself; the wrapper only forwards the end
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            APMSupportAPI11.animateAlpha(view, alphaFrom, alphaTo, duration, new APMAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
        } else {
            Animation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
            alphaAnimation.setDuration(duration);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible when the animation starts so the fade-in is drawn from its
                    // first frame.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * Fades from fully transparent (0) to fully opaque (1).
     */
    public static void animateShowWithAlpha(final View view, final boolean animated, final long duration, final APMAnimationListener listener) {
        animateShowWithAlpha(view, animated, duration, 0f, 1f, listener);
    }

    /**
     * Scales from scaleFrom up to full size (1) while fading from alphaFrom to alphaTo. There is
     * no listener and no end callback, and a null view is ignored.
     */
    public static void animateScaleFade(final View animatedView, final long duration, final float scaleFrom, final float alphaFrom, final float alphaTo) {
        if (animatedView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            APMSupportAPI11.animateAlphaAndScale(animatedView, duration, alphaFrom, alphaTo, scaleFrom, 1f);
        } else {
            // Passing true makes both child animations share one interpolator, and they run
            // together with the same duration.
            AnimationSet importIdentifierViewAnimSet = new AnimationSet(true);
            // prepare alpha animation
            Animation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
            alphaAnimation.setDuration(duration);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view becomes visible as the combined animation starts; nothing is done
                    // when it ends.
                    animatedView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // prepare zoom animation
            Animation zoomAnimation = new ScaleAnimation(scaleFrom, 1, scaleFrom, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zoomAnimation.setDuration(duration);
            importIdentifierViewAnimSet.addAnimation(alphaAnimation);
            importIdentifierViewAnimSet.addAnimation(zoomAnimation);

            animatedView.startAnimation(importIdentifierViewAnimSet);
        }
    }

    /**
     * Same as the overload above, but with an explicit end scale instead of 1.
     */
    public static void animateScaleFade(final View animatedView, final long duration, final float scaleFrom, final float scaleTo, final float alphaFrom, final float alphaTo) {
        if (animatedView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            APMSupportAPI11.animateAlphaAndScale(animatedView, duration, alphaFrom, alphaTo, scaleFrom, scaleTo);
        } else {
            AnimationSet importIdentifierViewAnimSet = new AnimationSet(true);

            // prepare alpha animation
            Animation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
            alphaAnimation.setDuration(duration);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animatedView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // prepare zoom animation
            Animation zoomAnimation = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zoomAnimation.setDuration(duration);
            importIdentifierViewAnimSet.addAnimation(alphaAnimation);
            importIdentifierViewAnimSet.addAnimation(zoomAnimation);

            animatedView.startAnimation(importIdentifierViewAnimSet);
        }
    }
}
