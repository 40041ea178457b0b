/*
 * Opens the radio player screen for its exact internal route, and replaces the current fragment
 * only when a RadioPlayerFragment is not already showing.
 */
package com.lantera.amimobilemodule.view.route

import androidx.fragment.app.FragmentActivity
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.IRouteAction
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.getCurrentFragment
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.view.RadioPlayerFragment

class RadioPlayerRouteAction : IRouteAction {
    override fun isValid(route: String): Boolean {
        return route == "internal_lantera://www.internal.route/open/screen/radio"
    }

    override suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean
    ) {
        if (activity.getCurrentFragment() !is RadioPlayerFragment) {
            // Unlike the home route, this leaves the back stack as it is and passes true as the
            // third argument.
            activity.replaceFragment(RadioPlayerFragment.newInstance(), "RadioPlayerFragment", true)
        }
    }
}
