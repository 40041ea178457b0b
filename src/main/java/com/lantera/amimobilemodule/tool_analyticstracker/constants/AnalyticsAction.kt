package com.lantera.amimobilemodule.tool_analyticstracker.constants

/**
 * Constants defining standardized analytics action types
 * used when tracking user interactions.
 *
 * These values follow the internal naming convention
 * `"<category>::<Target>"` and are used as the `action`
 * parameter of [AnalyticsEvent].
 */
internal object AnalyticsAction {
    /**
     * Action triggered when a button is clicked.
     */
    const val CLICK_BUTTON = "click::Button"

    /**
     * Action related to favorites information.
     */
    const val INFO_FAV = "info::Favorites"

    /**
     * Action triggered when a screen or page is displayed.
     */
    const val SHOW_PAGE = "show::Page"

    /**
     * Action representing the user stopping listening.
     */
    const val TIME_STOP_LISTENING = "time::StopListening"
}
