/*
 * Handles link clicks on the full page error screen. The drive permission route opens the app's
 * permission settings screen and returns true, while any other URL returns false.
 */
package com.lantera.amimobilemodule.tool_drive.view.dialog.extensions

import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.FullPageErrorFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.routes.internal.RouteInternalConstants

class DriveModeErrorPageLinkInterceptor : FullPageErrorFragment.LinkInterceptor() {
    override fun onLinkClick(fragment: FullPageErrorFragment, url: String?): Boolean {
        // A null URL never equals the route, so it falls through to false.
        if (url == RouteInternalConstants.ROUTE_SYS_PERMISSION_DRIVE) {
            ExternalIntentUtils.openAppPermissionSettingsScreen(fragment.requireContext())
            return true
        }
        return false
    }
}
