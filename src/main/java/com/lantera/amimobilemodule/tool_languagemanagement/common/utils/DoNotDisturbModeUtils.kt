/*
 * Wraps NotificationManager and global settings to check and change Do Not Disturb. Callers can
 * send the user to the policy-access settings screen, check whether that access was granted, and
 * then switch the interruption filter. Status reads prefer the global zen_mode setting and fall
 * back to the current interruption filter.
 */
package com.lantera.amimobilemodule.tool_languagemanagement.common.utils

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.content.ContextCompat

object DoNotDisturbModeUtils {

    @SuppressLint("InlinedApi")
    fun requestDoNotDisturbPermissionIntent(): Intent {
        // The caller must start this intent; the user grants access on that screen, which
        // setDoNotDisturb needs.
        return Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
    }

    fun isDoNotDisturbPermissionGranted(context: Context): Boolean {
        // Reports false when the NotificationManager service cannot be obtained.
        return ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        )?.isNotificationPolicyAccessGranted ?: false
    }

    fun setDoNotDisturb(context: Context, isEnabled: Boolean) {
        // Enabling selects INTERRUPTION_FILTER_NONE, the strictest filter, and disabling restores
        // ALL. Without granted policy access the system throws SecurityException, and a missing
        // service makes the call do nothing.
        ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        )?.setInterruptionFilter(
            if (isEnabled) NotificationManager.INTERRUPTION_FILTER_NONE
            else NotificationManager.INTERRUPTION_FILTER_ALL
        )
    }

    fun isDoNotDisturbModeOn(context: Context): Boolean {
        var result: Boolean
        try {
            // Any non-zero zen_mode counts as on. getInt without a default throws when the setting
            // is absent, which triggers the fallback.
            result = Settings.Global.getInt(context.contentResolver, "zen_mode") != 0
        } catch (e: Exception) {
            // Fall back to the notification manager when the setting can't be read
            try {
                // Exceptions from the fallback propagate to the caller.
                result = isDndOn(context)
            } catch (e: Exception) {
                throw e
            }
        }
        return result
    }

    private fun isDndOn(context: Context): Boolean {
        // Any filter other than ALL, including the unknown value, counts as on.
        return ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        )?.let { nm ->
            nm.currentInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_ALL
        } ?: run {
            // With no NotificationManager available, the mode is reported as on.
            true
        }
    }
}
