/*
 * Distinct integer codes 0 through 7, one per click action; each value must stay unique so
 * comparisons pick a single action.
 */
package com.peldeto.mym.remote.view.utils

object ClickActions {
    const val ENABLE = 0
    const val DISABLE = 1
    const val EDIT = 2
    const val START_PRECONDITION = 3
    const val STOP_PRECONDITION = 4
    const val CONFIRM_EDITION = 5
    const val DELETE = 6
    const val ADD_SCHEDULE = 7
}
