/*
 * Menu action keyed "ME_51" that opens the permission tutorial screen. It passes on the list of
 * permission entries given at construction, unchanged.
 */
package com.lantera.amimobilemodule.view.actions

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.view.tutorial.PermissionTutorialFragment
import com.lantera.amimobilemodule.view.tutorial.modelview.PermissionTutorialInfoModelView

/**
 * The list is held for the action's lifetime and handed to every new fragment this action creates.
 */
class OpenTutorialPermissionAction(private val permissionInfoList: List<PermissionTutorialInfoModelView>) :
    ACommonAction("OpenTutorialPermissionAction", "ME_51") {

    /**
     * permissionCheck is never called, and the tutorial opens right away.
     */
    override suspend fun execute(activity: FragmentActivity, permissionCheck: suspend (Array<String>) -> Boolean) {
        activity.replaceFragment(
            PermissionTutorialFragment.newInstance(permissionInfoList),
            "PermissionTutorialFragment",
            true
        )
    }

}
