package com.lantera.amimobilemodule.tool_analyticstracker.model

import com.lantera.amimobilemodule.tool_analyticstracker.constants.AnalyticsAction

/**
 * AnalyticsEvent
 *
 * A data class representing an analytics event that can be tracked
 * throughout the application.
 *
 * The event contains information about the screen where the action occurred,
 * the type of action performed, and an optional label providing
 * additional context.
 *
 * Two factory methods are provided to simplify event creation:
 * - [action] to track specific user interactions
 * - [page] to track screen impressions
 *
 * @property pageName Name of the screen or page where the event occurred.
 * @property action Optional action identifier describing what happened.
 * @property label Optional label providing extra information about the event.
 */
data class AnalyticsEvent(
    val pageName: String,
    val action: String? = null,
    val label: String? = null
) {
    /**
     * Events compare by value, so page("Home") equals action("Home", AnalyticsAction.SHOW_PAGE);
     * consumers cannot tell which factory built an event. Calling action with only pageName gives
     * the same event as the constructor does.
     */
    companion object {

        /**
         * Creates an analytics event representing a user action.
         *
         * @param pageName Name of the screen where the action occurred.
         * @param action Identifier describing the performed action.
         * @param label Optional label providing additional details.
         * @return [AnalyticsEvent] representing the tracked action.
         */
        fun action(pageName: String, action: String? = null, label: String? = null) =
            AnalyticsEvent(pageName = pageName, action = action, label = label)

        /**
         * Creates an analytics event representing a screen impression.
         *
         * @param pageName Name of the page being displayed.
         * @return [AnalyticsEvent] representing a page view event.
         */
        fun page(pageName: String) = AnalyticsEvent(
            pageName = pageName,
            action = AnalyticsAction.SHOW_PAGE,
            label = null
        )
    }
}
