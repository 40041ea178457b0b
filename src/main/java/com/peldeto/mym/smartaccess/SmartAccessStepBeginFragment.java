/*
 * Builds deprecated route step fragments from a Bundle of display arguments and gives them their
 * own begin layout. Both factory methods store the icon id, title, message, two action labels and
 * the stepper flag under string keys, and the longer one also stores a GTM string under "GTMTAG".
 * The parent's onCreate reads that key to push an open-screen event. onCreateView inflates
 * fragment_base_route_begin and then hands the layout to findViewById, so the parent can bind its
 * sliding panel before the view is returned.
 */
package com.peldeto.mym.smartaccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mym.R;

@Deprecated
public class SmartAccessStepBeginFragment extends SmartAccessStepInfoFragment {

    /**
     * Constants
     */
    private static final String TAG = SmartAccessStepBeginFragment.class.getSimpleName();

    /**
     * Builder
     */
    public static SmartAccessStepBeginFragment newInstance(int idIcon, String title, String message, String actionText, String action2Text, boolean hideStepper) {
        // The key literals are repeated by hand in every factory here, so a typo in one would
        // store that value under a key nobody reads.
        Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idIcon);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putString("ARG_ACTION_1", actionText);
        args.putString("ARG_ACTION_2", action2Text);
        args.putBoolean("ARG_HIDE_STEPPER", hideStepper);

        SmartAccessStepBeginFragment fragment = new SmartAccessStepBeginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builder
     */
    public static SmartAccessStepBeginFragment newInstance(int idIcon, String title, String message, String actionText, String action2Text, boolean hideStepper, String GTM) {
        Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idIcon);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putString("ARG_ACTION_1", actionText);
        args.putString("ARG_ACTION_2", action2Text);
        args.putBoolean("ARG_HIDE_STEPPER", hideStepper);
        // Only this overload adds "GTMTAG"; a fragment built with the shorter overload pushes no
        // open-screen event in onCreate.
        args.putString("GTMTAG", GTM);

        SmartAccessStepBeginFragment fragment = new SmartAccessStepBeginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lifecycle
     */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_base_route_begin, container, false);
        // Must run before returning, because showSlidingCard relies on the panel field this call
        // assigns.
        findViewById(layout);
        return layout;
    }
}
