package com.lantera.amimobilemodule.tool_analyticstracker

import com.lantera.amimobilemodule.basics_common.commons.common.PublisherFlow
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * AnalyticsTracker
 *
 * A centralized analytics tracking component responsible for emitting and
 * publishing analytics events throughout the application lifecycle.
 *
 * This class follows the **Singleton pattern** by being implemented as a Kotlin `object`,
 * ensuring only a single global instance of [AnalyticsTracker] exists across the entire app.
 *
 * Events are published through a [PublisherFlow] using [MutableSharedFlow], allowing
 * external collectors (e.g., presenters, analytics providers, loggers) to subscribe and
 * react to analytics events in a reactive, coroutine-based manner.
 *
 * ## Usage
 * - Use [track] to emit analytics events.
 * - Observe [analyticsEventFlow] to receive incoming events.
 *
 * ## Example
 * ```kotlin
 * AnalyticsTracker.track(AnalyticsEvent(...))
 *
 * AnalyticsTracker.analyticsEventFlow.collect { event ->
 *     // handle or forward the analytics event
 * }
 * ```
 *
 * @see PublisherFlow
 * @see AnalyticsEvent
 */
object AnalyticsTracker {
    private val analyticsPublisherFlow: MutableSharedFlow<AnalyticsEvent> = PublisherFlow()
    fun track(event: AnalyticsEvent) {
        // tryEmit never suspends; when the flow cannot buffer the event it returns false and the
        // event is dropped, since the result is ignored here.
        analyticsPublisherFlow.tryEmit(event)
    }
    /**
     * Exposed as a read-only Flow so collectors cannot emit events, only track can.
     */
    val analyticsEventFlow: Flow<AnalyticsEvent>
        get() = analyticsPublisherFlow
}
