/*
 * Adds a drive mode gate to DialogUiManager: checkDriveModeWarning runs the caller's nextAction
 * only when every required permission is granted and the repository reports no active drive mode;
 * otherwise it shows a full page error instead. The permission route declared here is the URL that
 * the error page's link interceptor matches.
 */
package com.lantera.amimobilemodule.tool_drive.view.dialog.extensions

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.tool_drive.DriveModeFacade
import com.lantera.amimobilemodule.tool_drive.repository.DriveRepository
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.FullPageErrorFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.routes.internal.RouteInternalConstants

import org.koin.core.context.GlobalContext

/**
 * An extension property with a getter, so it holds no state; the interceptor compares clicked URLs
 * against this exact string.
 */
val RouteInternalConstants.ROUTE_SYS_PERMISSION_DRIVE: String
    get() = "internal://sys_permission_drive"

suspend fun DialogUiManager.checkDriveModeWarning(
    activity: FragmentActivity,
    isBlocking: Boolean = false,
    nextAction: () -> Unit
) {
    // Replaces the current screen with a full page error carrying the given message
    fun showErrorPage(activity: FragmentActivity, isBlocking: Boolean, message: String) {
        // The title is empty, and isBlocking selects which dismiss mode string the error page
        // receives.
        val fragment = FullPageErrorFragment.newInstance(
            "",
            message,
            LabelManager.getLabel("DI_03"),
            if (isBlocking) "dismiss_mode_finish" else "dismiss_mode_back",
            DriveModeErrorPageLinkInterceptor()
        )
        activity.replaceFragment(fragment, "FullPageErrorFragment", true)
    }

    // Each required permission must be granted; if the list is empty, all() returns true and the
    // check passes.
    val permissionGranted = DriveModeFacade.getPermissionRequiredList()
        .map { permission ->
            ContextCompat.checkSelfPermission(
                activity.applicationContext,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
        .all { it }

    // Permissions are checked before drive state, so a missing permission shows the PR_00 page and
    // nextAction never runs.
    if (!permissionGranted) {
        // Show permission page
        showErrorPage(activity, isBlocking, LabelManager.getLabel("PR_00"))
        return
    }

    // Resolved from Koin's global container at call time, so Koin must already be started when
    // this runs.
    val driveRepository: DriveRepository = GlobalContext.get().get()
    val isDriving = driveRepository.isDriveMode()

    // Each call ends in exactly one outcome: the DI_02 page or nextAction.
    if (isDriving) {
        // Show In-Drive Mode Page
        showErrorPage(activity, isBlocking, LabelManager.getLabel("DI_02"))
    } else {
        // Continue to the next action
        nextAction()
    }
}
