/*
 * Event for notifications whose Type matches no known category, carrying sender and data.
 */
package com.peldeto.mmx.pushnotification.manager.event;

import android.os.Bundle;

public class DefaultNotificationEvent extends NotificationBaseEvent {

    public DefaultNotificationEvent(final String from, final Bundle data) {
        super(from, data);
    }
}
