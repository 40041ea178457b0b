/*
 * Holds a call's outcome as either a typed response or a BDCError.
 */
package com.obreno.mmx.bigdataconnector.network.result

import com.obreno.mmx.bigdataconnector.models.BDCError

sealed class ApiResult<out T> {
    data class Success<out T>(val response: T) : ApiResult<T>() {
        override fun toString(): String {
            return "${this::class.java.simpleName}($response)"
        }
    }

    /**
     * Nothing with covariant out T lets Failure serve as any ApiResult<T>.
     */
    data class Failure(val error: BDCError) : ApiResult<Nothing>() {
        override fun toString(): String {
            return "${this::class.java.simpleName}($error)"
        }
    }
}
