/*
 * Handles link clicks on a full-page error fragment: one fixed internal URL opens the app's
 * permission settings screen and returns true.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.error.linkinterceptor

import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.FullPageErrorFragment

class AppSettingsLinkInterceptor : FullPageErrorFragment.LinkInterceptor() {
    override fun onLinkClick(
        fragment: FullPageErrorFragment,
        url: String?,
    ): Boolean {
        // A null url or any other url matches the else branch and returns false.
        return when (url) {
            "internal://sys_app_settings" -> {
                ExternalIntentUtils
                    .openAppPermissionSettingsScreen(
                        fragment.requireContext(),
                    )
                true
            }

            else -> false
        }
    }
}
