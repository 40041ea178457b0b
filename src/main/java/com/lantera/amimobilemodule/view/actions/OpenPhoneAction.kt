/*
 * Home-page action keyed "HP_01" with a phone icon. It records an "open-phone" click, then opens
 * PhoneFragment only when the caller's permissionCheck reports READ_CONTACTS as granted. Otherwise
 * it shows a full-page error built from labels "PR_01" and "DI_03", with the "dismiss_mode_back"
 * mode and an AppSettingsLinkInterceptor attached.
 */
package com.lantera.amimobilemodule.view.actions

import android.Manifest
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.arch_sub_module_structure.model.ImageBundle
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.tool_analyticstracker.AnalyticsTracker
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.FullPageErrorFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.linkinterceptor.AppSettingsLinkInterceptor
import com.lantera.amimobilemodule.view.phone.PhoneFragment

class OpenPhoneAction :
    ACommonAction(
        tag = "PhoneOpenAction",
        labelKey = "HP_01"
    ) {

    override suspend fun getIconImageBundle(context: Context): ImageBundle =
        ImageBundle.from(R.drawable.ic_phone_home)

    override suspend fun execute(activity: FragmentActivity, permissionCheck: suspend (Array<String>) -> Boolean) {
        // The click is tracked before the permission check, so it is recorded whether or not
        // access is granted.
        AnalyticsTracker.track(AnalyticsEvent.action("homepage", "click::Button", "open-phone"))
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
        // Suspends until the caller's check finishes, and its Boolean alone picks the branch: true
        // opens the phone screen, false opens the error page.
        if (permissionCheck.invoke(permissions)) {
            // Granted
            activity.replaceFragment(
                PhoneFragment.newInstance(),
                "PhoneFragment",
                true
            )
        } else {
            // Not granted
            activity.replaceFragment(
                FullPageErrorFragment.newInstance(
                    requestKey = "",
                    errorDescriptionLabel = LabelManager.getLabel("PR_01"),
                    errorButtonLabel = LabelManager.getLabel("DI_03"),
                    dismissMode = "dismiss_mode_back",
                    interceptor = AppSettingsLinkInterceptor()
                ),
                "FullPageErrorFragment",
                true
            )
        }
    }

}
