/*
 * An Error carrying a code, a message and an optional SubError. Stack traces are not writable, so
 * no frames are recorded.
 */
package com.obreno.mmx.foundation.monitoring

class PIMSError(val code: Int, override val message: String, val subError: SubError? = null) :
    Error(message, null, true, false) {
    override fun toString(): String {
        return if (subError == null) "PIMSError($code, $message)" else "" +
                "PIMSError($code, $message), subError(${subError.status}, ${subError.body})"
    }
}
