/*
 * Holds the sender and data bundle of one push notification. The constructor is package-private,
 * so only subclasses in this package can extend it, and each subclass names a category.
 */
package com.peldeto.mmx.pushnotification.manager.event;

import android.os.Bundle;

/**
 * Base class for notification events.
 */
public abstract class NotificationBaseEvent {

    protected String mFrom;
    protected Bundle mData;

    NotificationBaseEvent(final String from, final Bundle data) {
        mFrom = from;
        mData = data;
    }

    public String getFrom() {
        return mFrom;
    }

    public Bundle getData() {
        return mData;
    }
}
