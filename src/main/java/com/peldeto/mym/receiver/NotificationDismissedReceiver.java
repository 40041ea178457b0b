/*
 * Records that the user dismissed a vehicle notification. Each broadcast reads the notification id
 * and VIN extras, looks up the user's email, and writes dismissal preferences for that VIN through
 * the user profile service.
 */
package com.peldeto.mym.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.domain.repository.UserRepository;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import org.koin.java.KoinJavaComponent;

public class NotificationDismissedReceiver extends BroadcastReceiver {

    // Resolved on the first broadcast: the receiver may be created before the Application has started Koin.
    private final kotlin.Lazy<UserRepository> userRepository = KoinJavaComponent.inject(UserRepository.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0, which matches neither branch, so nothing is written.
        int notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0);
        String vin = intent.getStringExtra("EXTRA_VIN_NOTIF");
        String userId = userRepository.getValue().getUserEmail();
        if (134 == notificationId) {
            UserProfileService.getInstance().updateUserPreference(userId, "PREF_NOTIFICATION_FUEL_DISMISSED_" + vin, "true");
        } else if (2236 == notificationId) {
            UserProfileService.getInstance().updateUserPreference(userId, "PREF_NOTIFICATION_MAINTENANCE_DISMISSED_" + vin, "true");
            // A maintenance dismissal also clears the stored "when" preference for the same VIN.
            UserProfileService.getInstance().removeUserPreference(userId, "PREF_NOTIFICATION_MAINTENANCE_WHEN_" + vin);
        }
    }
}
