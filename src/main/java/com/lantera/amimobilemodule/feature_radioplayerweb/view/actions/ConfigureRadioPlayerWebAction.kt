/*
 * Menu action that opens the radio configuration screen: running it swaps in a new
 * RadioConfigureFragment under the tag "RadioConfigureFragment", and it supplies the menu icon
 * drawable.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.actions

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.arch_sub_module_structure.model.ImageBundle
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.view.RadioConfigureFragment

class ConfigureRadioPlayerWebAction : ACommonAction("ConfigureRadioPlayerWebAction", "ME_04") {

    override suspend fun getIconImageBundle(context: Context) = ImageBundle.from(R.drawable.ic_radio_home_menu)

    /**
     * Unlike the open action, this does not check the current fragment, so each run creates and
     * shows a fresh configuration fragment.
     */
    override suspend fun execute(activity: FragmentActivity, permissionCheck: suspend (Array<String>) -> Boolean) {
        activity.replaceFragment(
            RadioConfigureFragment.newInstance(),
            "RadioConfigureFragment",
            true
        )
    }

}
