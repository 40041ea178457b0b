package com.peldeto.mym.utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.view.ViewCompat;

public class AnimationUtils {

    private static final int DEFAULT_FADE_IN_DURATION = 500;
    private static final int DEFAULT_FADE_OUT_DURATION = 5000;


    private AnimationUtils(){

    }

    /**
     * Hide a view with fade out animation
     *
     * @param view the view
     * @param visibility the after hide visibility : {@link View#GONE} , {@link View#INVISIBLE}
     */
    public static void fade(final View view, final int visibility) {
        hideFadeOut(view, visibility, DEFAULT_FADE_OUT_DURATION);
    }

    /**
     * Hide a view with custom animation hide duration
     *
     * @param view the view
     * @param visibility the after hide visibility : {@link View#GONE} , {@link View#INVISIBLE}
     * @param duration the duration
     */
    public static void hideFadeOut(final View view, final int visibility, final int duration) {
        // The visibility change waits for the end callback, so the view keeps its layout space
        // while its alpha runs down to zero.
        view.animate().alpha(0.0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(visibility);
            }
        });
    }


    /**
     * Show a view with fade in animation
     *
     * @param view the view
     */
    public static void showFadeIn(final View view){
        // Null views and views that are already visible are skipped, so repeated calls do not
        // reset alpha and restart the fade.
        if(view != null && view.getVisibility() != View.VISIBLE) {
            showFadeIn(view, DEFAULT_FADE_IN_DURATION);
        }
    }

    /**
     * Show a view with custom animation show duration
     *
     * @param view the view
     * @param duration the duration
     */
    public static void showFadeIn(final View view, final int duration) {
        // Alpha is set to zero before the view becomes visible, so it never shows at full opacity
        // before the animation starts.
        ViewCompat.setAlpha(view, 0.0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0f).setDuration(duration).setListener(null);
    }

}
