/*
 * Event carrying a push notification's sender and data bundle for the technical category.
 */
package com.peldeto.mmx.pushnotification.manager.event;

import android.os.Bundle;

public class TechnicalNotificationEvent extends NotificationBaseEvent {

    public TechnicalNotificationEvent(final String from, final Bundle data) {
        super(from, data);
    }
}
