/*
 * Calls launchSuspended with the given permissions, suspends until it returns, and yields true
 * only when its result's isAllGranted is set.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.extensions

import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler

suspend fun PermissionHandler.PermissionRequestLauncher.performActionPermissionCheck(
    permissions: Array<String>
): Boolean {
    val permissionShowDialogResult = launchSuspended(permissions)
    return permissionShowDialogResult.isAllGranted
}
