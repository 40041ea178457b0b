/*
 * Shows a permission error as a FullPageErrorFragment that replaces the current fragment, not as a
 * dialog. The description text is looked up through LabelManager from the caller's constant. The
 * button text uses a fixed label key, and link clicks in the description go to an
 * AppSettingsLinkInterceptor.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.extensions

import androidx.fragment.app.FragmentActivity
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.FullPageErrorFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.linkinterceptor.AppSettingsLinkInterceptor

fun DialogUiManager.showPermissionErrorDialog(
    activity: FragmentActivity,
    descriptionConstant: String
) {
    activity.replaceFragment(
        FullPageErrorFragment.newInstance(
            "",
            LabelManager.getLabel(descriptionConstant),
            LabelManager.getLabel("DI_03"),
            FullPageErrorFragment.BTN_DISMISS_MODE_BACK,
            AppSettingsLinkInterceptor()
        ),
        FullPageErrorFragment.TAG,
        true
    )
}
