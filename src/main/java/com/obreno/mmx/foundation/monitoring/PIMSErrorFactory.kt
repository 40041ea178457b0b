/*
 * Builds a PIMSError directly from its parts, adding nothing.
 */
package com.obreno.mmx.foundation.monitoring

object PIMSErrorFactory {
    fun create(code: Int, message: String, subError: SubError? = null): PIMSError {
        return PIMSError(code, message, subError)
    }
}
