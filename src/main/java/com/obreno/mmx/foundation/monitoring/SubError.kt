/*
 * A status-and-body pair that converts to a map keyed by STATUS and BODY, logging on entry and on
 * result.
 */
package com.obreno.mmx.foundation.monitoring

import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger

data class SubError(val status: Int, val body: String) {
    fun toMap(): Map<String, Any?> {
        PIMSLogger.v("-->")
        val map = mapOf(STATUS to status, BODY to body)
        PIMSLogger.d("<-- result: $map")
        return map
    }
}
