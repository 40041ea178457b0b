package com.evrara.apmservices.compat_api.api_11;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;

/**
 * Description : API compatibles à partir de la VERSION.SDK 11.<br>
 */
@TargetApi(11)
public class APMSupportAPI11 {

    // API

    /**
     * Fonction qui permet d'appliquer une animation sur l'alpha de la view.
     * @param view La vue
     * @param beginValue Valeur du début de l'alpha
     * @param endValue Valeur que doit prendre la vue
     * @param duration La durée de l'animation
     * @param listener Listener d'observation de l'animation
     */
    public static void animateAlpha(final View view, final float beginValue, final float endValue, long duration, final APMAnimationListener listener) {
        // The property is named by string, so the animator drives View.setAlpha on each frame.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", beginValue, endValue);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Only a target alpha of 0.1 or more makes the view visible. A fade to 0 leaves
                // visibility as it was and never hides the view.
                if (endValue >= 0.1f) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is optional. Animator reports end after a cancel too, so it also
                // fires when the animation is cancelled.
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    /**
     * Fonction qui permet d'appliquer une animation sur l'alpha et l'échelle de la view.
     * @param view La vue
     * @param duration La durée de l'animation
     * @param alphaBeginValue Valeur de départ pour l'alpha de la vue
     * @param alphaEndValue Valeur de fin pour l'alpha de la vue
     * @param scaleBeginValue Valeur de départ de l'échelle de la vue
     * @param scaleEndValue Valeur de fin pour l'échelle de la vue
     */
    public static void animateAlphaAndScale(final View view, long duration,
                                            final float alphaBeginValue, final float alphaEndValue,
                                            final float scaleBeginValue, final float scaleEndValue) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", alphaBeginValue, alphaEndValue);
        objectAnimator.setDuration(duration);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", scaleBeginValue, scaleEndValue);
        objectAnimatorX.setDuration(duration);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", scaleBeginValue, scaleEndValue);
        objectAnimatorY.setDuration(duration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Unlike animateAlpha, the view is made visible on start whatever the target
                // alpha.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // All three animators start together and share one duration, so they finish together. X
        // and Y use the same scale values, keeping proportions.
        animatorSet.play(objectAnimator).with(objectAnimatorX).with(objectAnimatorY);
        animatorSet.start();
    }

    /**
     * Fonction qui ajoute du texte au clipboard de l'utilisateur.
     * @param context Le contexte
     * @param text Le texte
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text also serves as the clip's label.
        ClipData clip = ClipData.newPlainText(text, text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Fonction qui applique la propriété Layout Transition d'un Layout.
     * @param viewGroup Le layout.
     */
    @TargetApi(11)
    public static void setLayoutTransition(ViewGroup viewGroup) {
        viewGroup.setLayoutTransition(new LayoutTransition());
    }

    /**
     * Fonction qui applique la propriété "X" d'une vue
     * @param element La vue
     * @param translationX La propriété
     */
    public static void setX(View element, float translationX) {
        // The value is an absolute position: with left at 100, passing 150 sets a translation of
        // 50.
        element.setX(translationX);
    }

    /**
     * Fonction qui récupère la propriété "X" d'une vue
     * @param element La vue
     * @return La propriété
     */
    public static float getX(View element) {
        // Returns left plus translation, not the translation alone.
        return element.getX();
    }

    /**
     * Fonction qui retourne le statut du vibreur du téléphone.
     * @param vibrator L'objet Vibrator
     * @return Status en boolean basé sur l'existence des vibreur du téléphone
     */
    @TargetApi(11)
    public static boolean hasVibrator(Vibrator vibrator) {
        // Reports only whether the device has vibration hardware; nothing vibrates.
        return vibrator.hasVibrator();
    }

}
