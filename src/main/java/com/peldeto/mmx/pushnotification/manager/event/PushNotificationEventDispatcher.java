/*
 * Turns a push payload into a typed event on the default EventBus. The bundle's Type string is
 * matched against the NotificationEventCategory codes, and the matching event class is built
 * reflectively with (from, data) and posted. A payload that matches nothing, including one with no
 * Type, is posted as a DefaultNotificationEvent instead.
 */
package com.peldeto.mmx.pushnotification.manager.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import de.greenrobot.event.EventBus;

public class PushNotificationEventDispatcher {

    // for logging
    private static final String TAG = "PushNotifEvtDispatcher";
    private Context mContext;

    public PushNotificationEventDispatcher(final Context context) {
        mContext = context;
    }

    /**
     * The data bundle must not be null, since its Type is read before any check; a missing Type
     * reads as an empty string and falls through to the default event.
     */
    public void dispatch(final String from, final Bundle data){
        /*
         * Find notification category and post the matching event
         */
        final String type = data.getString("Type", "");
        for (final NotificationEventCategory category : NotificationEventCategory.values()) {
            // The comparison ignores case; with Type "2" the ALERT entry matches and an
            // AlertNotificationEvent is posted.
            if (category.type.toLowerCase().equals(type.toLowerCase())) {
                try {
                    EventBus.getDefault().post(category.eventClass.getConstructor(
                            String.class, Bundle.class).newInstance(from, data));
                    // Returning here keeps the default event from also being posted.
                    return;
                } catch (Exception e) {
                    Log.e(TAG, "Cannot find constructor that takes Bundle in class " + category.eventClass.getName());
                    e.printStackTrace();
                }
            }
        }
        Log.w(TAG, "Unknown category: " + type + ". The list of NotificationEventCategories must be updated");

        // Default notification category
        EventBus.getDefault().post(new DefaultNotificationEvent(from, data));
    }
}
