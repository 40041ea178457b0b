/*
 * Event carrying a push notification's sender and data bundle for the information category.
 */
package com.peldeto.mmx.pushnotification.manager.event;

import android.os.Bundle;

public class InformationNotificationEvent extends NotificationBaseEvent {

    public InformationNotificationEvent(final String from, final Bundle data) {
        super(from, data);
    }
}
