// Stand-in for the Salesforce Marketing Cloud SDK (not served; push and analytics): a received push
// message.
package com.salesforce.marketingcloud.notifications;

public final class NotificationMessage {
    private final String url;

    public NotificationMessage(String url) {
        this.url = url;
    }

    /** The link the message opens, or null. */
    public String url() {
        return url;
    }
}
