/*
 * Defines a menu action that opens the drive mode test screen by replacing the current fragment in
 * the given activity.
 */
package com.lantera.amimobilemodule.tool_drive.view.actions

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.tool_drive.view.test.DriveModeTestFragment

class ConfigureTestDriveModeAction : ACommonAction("ConfigureTestDriveModeAction", "*Test Drive Mode") {
    /**
     * The permissionCheck callback is never called, so the screen opens whichever permissions are
     * granted.
     */
    override suspend fun execute(activity: FragmentActivity, permissionCheck: suspend (Array<String>) -> Boolean) {
        val fragment = DriveModeTestFragment.newInstance()
        activity.replaceFragment(fragment, "DriveModeTestFragment", true)
    }
}
