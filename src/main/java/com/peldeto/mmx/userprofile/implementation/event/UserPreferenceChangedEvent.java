package com.peldeto.mmx.userprofile.implementation.event;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Event raised when a user preference has been changed.
 */
public class UserPreferenceChangedEvent extends Intent {

    /**
     * The identifier of the action.
     */
    public static final String ACTION = "com.peldeto.mmx.support.profile.event.USER_PREFERENCE_CHANGED_EVENT";

    /**
     * Extra Intent.
     */
    public static final String EXTRA_USER_PREFERENCE_EMAIL = "EXTRA_USER_PREFERENCE_EMAIL";

    /**
     * Extra Intent.
     */
    public static final String EXTRA_USER_PREFERENCE_KEY = "EXTRA_USER_PREFERENCE_KEY";

    /**
     * Extra Intent.
     */
    public static final String EXTRA_USER_PREFERENCE_VALUE = "EXTRA_USER_PREFERENCE_VALUE";

    /**
     * Constructor.
     *
     * @param userEmail the user email.
     * @param key       the preference key.
     * @param newValue  the preference value.
     */
    public UserPreferenceChangedEvent(String userEmail, String key, String newValue) {
        super();

        putExtra(EXTRA_USER_PREFERENCE_EMAIL, userEmail);
        putExtra(EXTRA_USER_PREFERENCE_KEY, key);
        // All three values travel as String extras; read them back with getStringExtra and the
        // matching EXTRA_ key.
        putExtra(EXTRA_USER_PREFERENCE_VALUE, newValue);

        // The action must equal ACTION, or receivers using createFilter will not match this
        // intent.
        setAction(ACTION);
    }

    /**
     * @return the filter for listening to this event.
     */
    public static IntentFilter createFilter() {
        // The filter matches on action only, whatever the extras hold.
        return new IntentFilter(ACTION);
    }
}
