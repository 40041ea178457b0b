package com.peldeto.mmx.userprofile.implementation.event;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Event raised when a user has been deleted.
 */
public class UserDeletedEvent extends Intent {

    /**
     * The identifier of the action.
     */
    public static final String ACTION = "com.peldeto.mmx.support.profile.event.USER_DELETED_EVENT";

    /**
     * Extra Intent.
     */
    public static final String EXTRA_USER_EMAIL = "EXTRA_USER_EMAIL";

    /**
     * Constructor.
     *
     * @param userEmail the user email.
     */
    public UserDeletedEvent(String userEmail) {
        super();

        // Read the email back with getStringExtra(EXTRA_USER_EMAIL).
        putExtra(EXTRA_USER_EMAIL, userEmail);

        // The action must equal ACTION, or receivers registered with createFilter will not match
        // this intent.
        setAction(ACTION);
    }

    /**
     * @return the filter for listening to this event.
     */
    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }
}
