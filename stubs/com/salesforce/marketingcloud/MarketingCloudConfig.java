// Stand-in for the Salesforce Marketing Cloud SDK (not served; push and analytics): the settings the
// app gives the SDK, built with MarketingCloudConfig.builder().
package com.salesforce.marketingcloud;

import android.content.Context;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

/**
 * Copies the builder's settings once into public final fields. build only checks that the
 * application id and access token are present and not empty, and it accepts every other value as
 * given. The context passed to build is never used.
 */
public final class MarketingCloudConfig {
    public final String applicationId;
    public final String accessToken;
    public final String senderId;
    public final String marketingCloudServerUrl;
    public final String mid;
    public final boolean analyticsEnabled;
    public final boolean piAnalyticsEnabled;
    public final boolean delayRegistrationUntilContactKeyIsSet;
    public final NotificationCustomizationOptions notificationCustomizationOptions;

    private MarketingCloudConfig(Builder b) {
        applicationId = b.applicationId;
        accessToken = b.accessToken;
        senderId = b.senderId;
        marketingCloudServerUrl = b.marketingCloudServerUrl;
        mid = b.mid;
        analyticsEnabled = b.analyticsEnabled;
        piAnalyticsEnabled = b.piAnalyticsEnabled;
        delayRegistrationUntilContactKeyIsSet = b.delayRegistrationUntilContactKeyIsSet;
        notificationCustomizationOptions = b.notificationCustomizationOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String applicationId;
        private String accessToken;
        private String senderId;
        private String marketingCloudServerUrl;
        private String mid;
        private boolean analyticsEnabled;
        private boolean piAnalyticsEnabled;
        private boolean delayRegistrationUntilContactKeyIsSet;
        private NotificationCustomizationOptions notificationCustomizationOptions;

        public Builder setApplicationId(String v) { applicationId = v; return this; }
        public Builder setAccessToken(String v) { accessToken = v; return this; }
        public Builder setSenderId(String v) { senderId = v; return this; }
        public Builder setMarketingCloudServerUrl(String v) { marketingCloudServerUrl = v; return this; }
        public Builder setMid(String v) { mid = v; return this; }
        public Builder setAnalyticsEnabled(boolean v) { analyticsEnabled = v; return this; }
        public Builder setPiAnalyticsEnabled(boolean v) { piAnalyticsEnabled = v; return this; }
        public Builder setDelayRegistrationUntilContactKeyIsSet(boolean v) { delayRegistrationUntilContactKeyIsSet = v; return this; }
        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions v) { notificationCustomizationOptions = v; return this; }

        /** Refuses a configuration without application id or access token, as an unusable one. */
        public MarketingCloudConfig build(Context context) {
            if (applicationId == null || applicationId.isEmpty() || accessToken == null || accessToken.isEmpty()) {
                throw new IllegalStateException("applicationId and accessToken are required");
            }
            return new MarketingCloudConfig(this);
        }
    }
}
