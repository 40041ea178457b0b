/*
 * Opens the home screen when it is given its exact internal route. execute does nothing if
 * HomeFragment is already current. Otherwise it clears the back stack and swaps in a new
 * HomeFragment, so home becomes the only screen.
 */
package com.lantera.amimobilemodule.view.route

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.IRouteAction
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.getCurrentFragment
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.view.home.HomeFragment

class HomePageRouteAction : IRouteAction {

    override fun isValid(route: String): Boolean {
        // Plain string equality, so any variant of this route, such as an added query, is
        // rejected.
        return route == "internal_lantera://www.internal.route/open/screen/home"
    }

    override suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean
    ) {
        if (activity.getCurrentFragment() !is HomeFragment) {
            // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is
            // queued, not run at once, and the replace below follows it.
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                // clear the whole back stack before showing home
                activity.supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
            activity.replaceFragment(HomeFragment.newInstance(), "HomeFragment")
        }
    }
}
