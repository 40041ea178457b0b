/*
 * Wraps an operation's result as Success holding a response of type T or Failure holding a
 * PIMSError; covariance lets a Success of a subtype serve where a supertype result is expected.
 */
package com.obreno.mmx.tripndrive.providers.results

import com.obreno.mmx.foundation.monitoring.PIMSError

sealed class TNDResult<out T> {
    data class Success<out T>(val response: T) : TNDResult<T>()
    data class Failure<out T>(val error: PIMSError) : TNDResult<T>()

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
