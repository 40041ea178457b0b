/*
 * Menu action keyed "ME_02" that opens the contact configuration screen only when the caller's
 * permissionCheck reports READ_CONTACTS as granted. On false it shows a full-page error instead,
 * built from labels "PR_01" and "DI_03", with the "dismiss_mode_back" mode and an
 * AppSettingsLinkInterceptor attached.
 */
package com.lantera.amimobilemodule.view.actions

import android.Manifest
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.arch_sub_module_structure.model.ImageBundle
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.FullPageErrorFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.error.linkinterceptor.AppSettingsLinkInterceptor
import com.lantera.amimobilemodule.view.phone.ContactConfigureFragment

class ConfigurePhoneAction :
    ACommonAction(
        tag = "ConfigurePhoneAction",
        labelKey = "ME_02"
    ) {

    override suspend fun getIconImageBundle(context: Context): ImageBundle =
        ImageBundle.from(R.drawable.ic_phone_home_menu)

    override suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean
    ) {
        // Only this one permission is asked for, so the check's single answer covers the whole
        // array.
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
        // Suspends until the caller's check finishes, and its Boolean alone picks the branch: true
        // opens contacts, false opens the error page.
        if (permissionCheck.invoke(permissions)) {
            // Granted
            activity.replaceFragment(
                ContactConfigureFragment.newInstance(),
                "ContactListFragment",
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
