/*
 * Models an HTTP outcome as Success with a typed body, headers and code, or as a ServerError with
 * an optional typed error body, a NetworkError wrapping an IOException, or an UnknownError
 * wrapping any Throwable. The unused type parameter is Nothing, so with out variance a Success<T>
 * fits any NetworkResponse<T, U>.
 */
package com.obreno.mmx.carKey.network.network

import androidx.annotation.Keep
import okhttp3.Headers
import java.io.IOException

@Keep
sealed class NetworkResponse<out T : Any, out U : Any> {
    /**
     * Success response with body
     */
    data class Success<T : Any>(
            @Keep
            val body: T,
            val headers: Headers? = null,
            val code: Int
    ) : NetworkResponse<T, Nothing>()

    /**
     * Failure response
     */
    sealed class Failed<U : Any> : NetworkResponse<Nothing, U>() {
        data class ServerError<U : Any>(
                @Keep
                val body: U?,
                val code: Int,
                val headers: Headers? = null
        ) : Failed<U>()

        data class NetworkError(
                val error: IOException
        ) : Failed<Nothing>() {
            /**
             * Delegates to Failed.toString, which prints only the exception's class name, not its
             * message.
             */
            override fun toString(): String {
                return super.toString()
            }
        }

        data class UnknownError(
                val error: Throwable
        ) : Failed<Nothing>()

        override fun toString(): String {
            return when (this) {
                is NetworkError -> "NetworkError(${error.javaClass.simpleName})"
                is UnknownError -> "UnknownError(${error.javaClass.simpleName})"
                else -> super.toString()
            }
        }
    }
}
