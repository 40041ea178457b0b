/*
 * Offers the same two factory methods as the begin step fragment, with the same Bundle keys and
 * the stepper flag. It does not override onCreateView, so view creation and the GTM screen event
 * come from SmartAccessStepInfoFragment and the classes above it. The two overloads differ only in
 * whether "GTMTAG" is stored.
 */
package com.peldeto.mym.smartaccess;

import android.os.Bundle;

@Deprecated
public class SmartAccessStepEndFragment extends SmartAccessStepInfoFragment {

    /**
     * Constants
     */
    private static final String TAG = SmartAccessStepEndFragment.class.getSimpleName();

    /**
     * Builder
     */
    public static SmartAccessStepEndFragment newInstance(int idIcon, String title, String message, String actionText, String action2Text, boolean hideStepper) {
        Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idIcon);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putString("ARG_ACTION_1", actionText);
        args.putString("ARG_ACTION_2", action2Text);
        args.putBoolean("ARG_HIDE_STEPPER", hideStepper);

        SmartAccessStepEndFragment fragment = new SmartAccessStepEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builder
     */
    public static SmartAccessStepEndFragment newInstance(int idIcon, String title, String message, String actionText, String action2Text, boolean hideStepper, String GTM) {
        Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idIcon);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putString("ARG_ACTION_1", actionText);
        args.putString("ARG_ACTION_2", action2Text);
        args.putBoolean("ARG_HIDE_STEPPER", hideStepper);
        // A null GTM is stored as a null entry; onCreate's null check then skips the screen event,
        // just as when the key is absent.
        args.putString("GTMTAG", GTM);

        SmartAccessStepEndFragment fragment = new SmartAccessStepEndFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
