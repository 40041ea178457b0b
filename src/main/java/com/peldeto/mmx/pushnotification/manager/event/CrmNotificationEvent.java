/*
 * Event carrying a push notification's sender and data bundle for the CRM category.
 */
package com.peldeto.mmx.pushnotification.manager.event;

import android.os.Bundle;

public class CrmNotificationEvent extends NotificationBaseEvent {

    public CrmNotificationEvent(final String from, final Bundle data) {
        super(from, data);
    }
}
