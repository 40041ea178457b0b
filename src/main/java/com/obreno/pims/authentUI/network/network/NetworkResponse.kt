package com.obreno.pims.authentUI.network.network

import java.io.IOException

/**
 * Outcome of a Retrofit call made through NetworkResponseAdapterFactory: the body of type T on a
 * 2xx answer, otherwise a failure carrying the error body of type E or the exception.
 */
sealed class NetworkResponse<out T : Any, out E : Any> {

    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    sealed class Failed<out E : Any> : NetworkResponse<Nothing, E>() {
        /** A non-2xx answer, with its status code and error body when it could be read. */
        data class ServerError<E : Any>(val body: E?, val code: Int) : Failed<E>()

        /** The request failed on the way (no connectivity, timeout, TLS, unreadable body). */
        data class NetworkError(val error: IOException) : Failed<Nothing>()

        /** Any other exception raised while making the call. */
        data class UnknownError(val error: Throwable) : Failed<Nothing>()
    }
}
