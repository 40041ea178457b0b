package com.peldeto.mmx.pushnotification.manager.event;

/** Notification categories, keyed by the "Type" value of the notification data.
 * Each of these types corresponds to a class that we dispatch with EventBus
 */
public enum NotificationEventCategory {
    TECHNICAL("5", "NTFEventTechnical", TechnicalNotificationEvent.class),
    INFORMATION("4", "NTFEventInformation", InformationNotificationEvent.class),
    MARKETING("3", "NTFEventMarketing", MarketingNotificationEvent.class),
    ALERT("2", "NTFEventAlert", AlertNotificationEvent.class),
    CRM("1", "NTFEventCrm", CrmNotificationEvent.class);
    public String label;
    public String type;
    public Class<?> eventClass;

    /**
     * type is compared with the notification's "Type" entry. eventClass must have a public
     * (String, Bundle) constructor, or the dispatcher falls back to the default event.
     */
    NotificationEventCategory(final String type, final String label, final Class eventClass) {
        this.type = type;
        this.label = label;
        this.eventClass = eventClass;
    }

    /** @return Label associated to the given type or null if the type is not found. */
    public static String getLabel(final String type) {
        for (final NotificationEventCategory category : NotificationEventCategory.values()) {
            // type must not be null, because equalsIgnoreCase is called on it.
            if (type.equalsIgnoreCase(category.type)) {
                return category.label;
            }
        }
        return null;
    }
}
