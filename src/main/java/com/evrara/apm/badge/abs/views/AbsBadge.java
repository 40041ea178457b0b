/*
 * Base of the program's badges: every step here takes effect at once through visibility, alpha and
 * position, and any listener passed is told right away that its animation ended, so a caller
 * waiting on it goes on at once. Several steps only forward to another, so a subclass that
 * overrides the target changes every entry point reaching it; showNextDeferred and
 * postShowNextBadge, for example, reach displayNextBadge, then refreshBadge, then updateStyle.
 */
package com.evrara.apm.badge.abs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;

/**
 * A badge of the program drawn over the app's screens (the sticker or the banner). Each kind
 * answers the steps of its own life (show, hide, move, next update, click); a step a kind does not
 * have keeps this base behaviour.
 */
public abstract class AbsBadge extends RelativeLayout {

    public AbsBadge(Context context) {
        super(context);
    }

    public AbsBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null listeners are skipped, so callers may pass null to any step.
     */
    private static void done(APMAnimationListener listener) {
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    // --- showing and hiding ---

    public void initBadge() {
        // INVISIBLE keeps the badge's space in the layout while hidden, unlike the GONE of
        // hideBadge.
        setVisibility(View.INVISIBLE);
    }

    public void showBadge() {
        setVisibility(View.VISIBLE);
    }

    public void showBadge(boolean animated, APMAnimationListener listener) {
        showBadge();
        done(listener);
    }

    public void hideBadge() {
        setVisibility(View.GONE);
    }

    public void hideBadge(APMAnimationListener listener) {
        hideBadge();
        done(listener);
    }

    public void hideWithAlpha() {
        // Only alpha changes here, so the badge still takes touches and layout space; resetBadge
        // brings alpha back to 1.
        setAlpha(0f);
    }

    public void hideAnimated(boolean animate, APMAnimationListener listener) {
        // The flag is not read; the badge goes GONE and the listener is called at once.
        hideBadge(listener);
    }

    public void closeBadge(APMAnimationListener listener) {
        hideBadge(listener);
    }

    public void dismissBadge() {
        hideBadge();
    }

    public void resetAndShow(boolean animate, APMAnimationListener listener) {
        resetBadge();
        showBadge(animate, listener);
    }

    public void resetBadge() {
        setAlpha(1f);
    }

    // --- position ---

    public void moveBadge(int x, int y, boolean animate, long duration, APMAnimationListener listener) {
        // Coordinates are applied at once; animate and duration are not read.
        setX(x);
        setY(y);
        done(listener);
    }

    public void slideToEdgeDelayed(boolean toEdge, APMAnimationListener listener) {
        done(listener);
    }

    // --- content ---

    public void refreshBadge() {
        updateStyle();
    }

    public void reloadBadge() {
        refreshBadge();
    }

    public void updateStyle() {
        invalidate();
    }

    public void showNextDeferred() {
        displayNextBadge();
    }

    public void postShowNextBadge() {
        displayNextBadge();
    }

    public void displayNextBadge() {
        refreshBadge();
    }

    // --- clicks ---

    public void onBadgeClicked() {
        handleBadgeClick();
    }

    public void handleBadgeClick() {
        performClick();
    }
}
