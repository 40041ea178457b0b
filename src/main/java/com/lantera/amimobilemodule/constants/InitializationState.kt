package com.lantera.amimobilemodule.constants

/**
 * Progress of the SDK start-up: NONE until prefetch starts, PERFORMING while it runs, COMPLETED
 * once every step has succeeded.
 */
enum class InitializationState {
    NONE,
    PERFORMING,
    COMPLETED
}
