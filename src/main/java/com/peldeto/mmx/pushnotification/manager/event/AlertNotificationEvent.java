/*
 * Event carrying a push notification's sender and data bundle for the alert category.
 */
package com.peldeto.mmx.pushnotification.manager.event;

import android.os.Bundle;

public class AlertNotificationEvent extends NotificationBaseEvent {

    public AlertNotificationEvent(final String from, final Bundle data) {
        super(from, data);
    }
}
