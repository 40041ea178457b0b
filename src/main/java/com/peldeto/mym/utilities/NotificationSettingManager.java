package com.peldeto.mym.utilities;

import android.content.Context;

import com.base.domain.repository.UserRepository;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Reads and writes per-user notification preferences through UserProfileService, keyed by the
 * current user email.
 */
public class NotificationSettingManager {

    private static NotificationSettingManager instance;
    private final UserRepository userRepository;
    private Context context;

    /**
     * Constructor
     *
     * @param context Context
     */
    private NotificationSettingManager(Context context) {
        userRepository = (UserRepository) KoinJavaComponent.get(UserRepository.class);
        this.context = context.getApplicationContext();
    }

    /**
     * Get instance
     *
     * @param context Context
     * @return instance of the manager
     */
    public static NotificationSettingManager getInstance(Context context) {
        // The first caller's context decides the instance. Only its application context is kept.
        if (instance == null) {
            instance = new NotificationSettingManager(context);
        }
        return instance;
    }

    /**
     * Update notification settings
     *
     * @param not NotificationSettings object
     */
    public void updateNotification(NotificationSetting not) {
        // Stores the flag as "true" or "false" under the current email and the setting key.
        UserProfileService.getInstance()
                .updateUserPreference(userRepository.getUserEmail(), not.getKey(),
                        not.isEnabledString());
    }

    /**
     * Get car related push notification settings
     *
     * @return Array of notification settings
     */
    public List<NotificationSetting> getNotificationCarSettingList(Boolean ami) {
        List<NotificationSetting> notificationSettingLists = new ArrayList<>();

        String[] keys = NotificationSetting.getCarKeys(context, userRepository.getUserEmail(), ami);
        for (String key : keys) {
            notificationSettingLists.add(getNotificationSetting(key));
        }
        return notificationSettingLists;
    }

    /**
     * Get marketing related push notification settings
     *
     * @param context Context
     * @return Array of notification settings
     */
    public List<NotificationSetting> getNotificationMarketingSettingList(Context context) {
        // Returns an immutable empty list when there are no marketing keys, so callers must not
        // add to it.
        List<NotificationSetting> notificationSettingLists = new ArrayList<>();

        String[] keys = NotificationSetting.getMarketingKeys(context);
        if (keys == null) {
            return Collections.emptyList();
        }
        for (String key : keys) {
            notificationSettingLists.add(getNotificationSetting(key));
        }
        return notificationSettingLists;
    }

    /**
     * Get remote LEV notification settings
     *
     * @return Array of notification settings
     */
    public List<NotificationSetting> getLevNotificationSettingList() {
        List<NotificationSetting> notificationSettingLists = new ArrayList<>();

        String[] keys = NotificationSetting.getRemoteLEVKeys();

        for (String key : keys) {
            notificationSettingLists.add(getNotificationSetting(key));
        }

        return notificationSettingLists;
    }

    /**
     * Get notification setting
     *
     * @param key Notification key string
     * @return NotificationSetting - notification settings
     */
    private NotificationSetting getNotificationSetting(String key) {
        // A setting defaults to enabled when there is no user email or no stored value. A stored
        // value other than "true" (in any case) reads as disabled.
        NotificationSetting notificationSetting;

        if (userRepository.getUserEmail() != null) {

            String val = UserProfileService.getInstance()
                    .getUserPreference(userRepository.getUserEmail(), key);
            if (val == null) {
                // OTHER_NOTIFICATION is true by default
                if (key.equals(NotificationSetting.OTHER_NOTIFICATION)) {
                    notificationSetting = new NotificationSetting(key, true);
                } else {
                    notificationSetting = new NotificationSetting(key);
                }
            } else {
                notificationSetting = new NotificationSetting(key, Boolean.parseBoolean(val));
            }
        } else {
            notificationSetting = new NotificationSetting(key);
        }
        return notificationSetting;


    }

    /**
     * Notification enabled state
     *
     * @param key notification key
     * @return true if notification is enabled
     */
    public boolean notificationIsEnable(String key) {
        return getNotificationSetting(key).isEnabled();
    }

    /**
     * Disable all push notification settings
     *
     * @param context Context
     */
    public void disableAllNotifications(Context context) {
        // Writes false for every car key, the marketing key and both LEV charge keys.
        changeAllNotificationsSettings(false);
    }

    /**
     * Change all push notification settings to the same state
     *
     * @param isEnabled notification status
     */
    private void changeAllNotificationsSettings(boolean isEnabled) {
        // Passing true selects all five car keys regardless of the user's cars, so keys not shown
        // in the UI are written too. The result is an ArrayList, so addAll is allowed.
        List<NotificationSetting> notificationSettings = getNotificationCarSettingList(true);

        notificationSettings.addAll(getNotificationMarketingSettingList(context));

        NotificationSetting not;
        for (int i = 0; i < notificationSettings.size(); i++) {
            not = notificationSettings.get(i);
            // The flag must be set before updateNotification, which persists isEnabledString().
            not.setEnabled(isEnabled);
            updateNotification(not);
        }
        // Update remote LEV notifications
        notificationSettings = getLevNotificationSettingList();
        for (int i = 0; i < notificationSettings.size(); i++) {
            not = notificationSettings.get(i);
            not.setEnabled(isEnabled);
            updateNotification(not);
        }
    }

    /**
     * Enable all push notification settings
     *
     * @param context Context
     */
    public void enableAllNotifications(Context context) {
        changeAllNotificationsSettings(true);
    }

}
