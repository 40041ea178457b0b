package com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.koin.java.KoinJavaComponent.inject

/**
 * From Android 10 a service may open a screen from the background only when the app may draw
 * over other apps ("redirection" permission). This handler reads and requests that permission.
 */
class RoutineServicePermissionHandler(private val context: Context) {

    private val appStateHandler: AppStateHandler by inject(AppStateHandler::class.java)

    fun isAndroidSdkRequestingRedirectionPermission(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun isRedirectionPermissionGranted(): Boolean =
        !isAndroidSdkRequestingRedirectionPermission() || Settings.canDrawOverlays(context)

    /**
     * Checked again each time the app comes back to the foreground, where the user returns from
     * the settings screen.
     */
    fun isRedirectionPermissionGrantedFlow(): Flow<Boolean> =
        appStateHandler.isAppForegroundFlow
            .map { isRedirectionPermissionGranted() }
            .distinctUntilChanged()

    /**
     * Opens the system screen where the user allows drawing over other apps.
     */
    fun requestRedirectionPermission() {
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${context.packageName}")
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
