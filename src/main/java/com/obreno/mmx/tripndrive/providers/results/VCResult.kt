/*
 * Wraps a result as Success holding a response of type T or Failure holding a VCError; Failure
 * keeps T so it can be typed as any VCResult.
 */
package com.obreno.mmx.tripndrive.providers.results

import com.obreno.cd2.vehicleconnection.model.VCError

sealed class VCResult<out T> {
    data class Success<out T>(val response: T) : VCResult<T>()
    data class Failure<out T>(val error: VCError) : VCResult<T>()

    /**
     * Output is the runtime class's simple name plus the response or error inside parentheses.
     */
    override fun toString(): String {
        return when (this) {
            is Success -> javaClass.simpleName + '(' + response + ')'
            is Failure -> javaClass.simpleName + '(' + error + ')'
        }
    }
}
