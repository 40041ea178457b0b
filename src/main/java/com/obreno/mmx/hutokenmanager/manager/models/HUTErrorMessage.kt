/*
 * Fixed message texts for HUTError cases whose message needs no instance data; cases such as
 * InvalidParams build theirs inline.
 */
package com.obreno.mmx.hutokenmanager.manager.models

internal object HUTErrorMessage {
    const val TIMEOUT: String = "Timeout"
    const val NO_INTERNET: String = "Network problem: No internet"
    const val SERVER_ERROR: String = "Server error"
    const val NEED_BASIC_TOKEN: String = "Need Basic Authentication"
    const val NEED_STRONG_AUTH: String = "Need Strong Authentication"
}
