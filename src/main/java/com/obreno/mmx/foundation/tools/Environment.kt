package com.obreno.mmx.foundation.tools

/**
 * Server environment a component works with.
 */
enum class Environment {
    DEV,
    PREPROD,
    PROD
}

/**
 * Convert environment into base url.
 *
 * @return the base url of the environment or null if the environment has no url.
 */
internal fun Environment.baseUrl(): String? {
    return when (this) {
        // DEV shares the preprod URL; any other value gives null.
        Environment.DEV, Environment.PREPROD -> Constants.PREPROD_URL
        Environment.PROD -> Constants.PROD_URL
        else -> null
    }
}
