/*
 * Enumerates four named states, each with no extra data.
 */
package com.base.utils

enum class STATE {
    REGISTERED,
    CANCELLED,
    SKIPPED,
    UNKNOWN
}
