package com.lantera.amimobilemodule.arch_sub_module_structure.abstracts

import androidx.fragment.app.FragmentActivity

/** Defines a route that can be used to navigate to an activity. */
interface IRouteAction {
    /** Executes the route. */
    suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean,
    )

    /** Checks if the route is valid. */
    fun isValid(route: String): Boolean
}
