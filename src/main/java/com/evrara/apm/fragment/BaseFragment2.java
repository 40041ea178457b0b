package com.evrara.apm.fragment;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the module's screens: the container they are stacked in, whether they are still on
 * screen, back navigation, and a pressed look for the views they listen to.
 */
public abstract class BaseFragment2 extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The nearest container fragment holding this screen, or null.
     */
    public APMContainerFragment getContainerFragment() {
        Fragment parent = getParentFragment();
        while (parent != null && !(parent instanceof APMContainerFragment)) {
            parent = parent.getParentFragment();
        }
        return (APMContainerFragment) parent;
    }

    /**
     * True while the screen is attached to a live activity.
     */
    public boolean isFragmentActive() {
        return isAdded() && !isDetached() && !isRemoving() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Back on this screen: true when the screen handled it itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Leaves this screen for the previous one of its container.
     */
    public void goBack() {
        APMContainerFragment container = getContainerFragment();
        if (container != null) {
            container.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // the screens handle the clicks of their own views
    }

    /**
     * A touched view is drawn half transparent until the finger leaves it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
