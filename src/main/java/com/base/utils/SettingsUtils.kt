package com.base.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens system settings pages for the screens that need a setting changed. */
class SettingsUtils {

    /**
     * Opens the app's page of the system settings, where its location permission is granted.
     * Nothing happens without an activity.
     */
    fun openAppLocationSettings(activity: Activity?) {
        activity ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
