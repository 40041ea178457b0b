/*
 * Models the outcome of a server call as a closed hierarchy. Success carries a typed body, an HTTP
 * code and optional headers, while Failed splits into network, server, unknown and no-data cases.
 * Each case puts Nothing in its unused type slot, so covariance lets it fit any ServerResult<T,
 * U>.
 */
package com.obreno.mmx.foundation.networkManager.api

import io.ktor.http.Headers

sealed class ServerResult<out T : Any, out U : Any> {
    data class Success<T : Any>(
            val body: T,
            val headers: Headers? = null,
            val code: Int
    ) : ServerResult<T, Nothing>()

    sealed class Failed<U : Any> : ServerResult<Nothing, U>() {
        // Errors are shown by their exception type only
        override fun toString(): String {
            return when (this) {
                is NetworkError -> "NetworkError(${error.javaClass.simpleName})"
                is UnknownError -> "UnknownError(${error.javaClass.simpleName})"
                is NoData -> "NoData"
                else -> super.toString()
            }
        }

        data class NetworkError(val error: Exception) : Failed<Nothing>() {
            // Keeps the shortened form of Failed instead of the generated one
            override fun toString(): String = super.toString()
        }

        /**
         * The body may be null, and headers are a plain map, so this can be built from data read
         * off an error response.
         */
        data class ServerError<U : Any>(val body: U?, val code: Int, val headers: Map<String, Any>? = null) : Failed<U>()
        data class UnknownError(val error: Throwable) : Failed<Nothing>()

        object NoData : Failed<Nothing>()
    }
}
