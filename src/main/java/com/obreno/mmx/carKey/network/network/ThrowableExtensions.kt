/*
 * Turns a throwable from a Retrofit call into a failed NetworkResponse. An IOException becomes
 * NetworkError, an HttpException becomes ServerError with an optional decoded error body, and
 * anything else becomes UnknownError. extractNetworkResponse picks the case and hands HTTP
 * failures to extractFromHttpException.
 */
package com.obreno.mmx.carKey.network.network

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.HttpException

fun <S : Any, E : Any> Throwable.extractNetworkResponse(errorConverter: Converter<ResponseBody, E>): NetworkResponse<S, E> {
    return when (this) {
        is IOException -> NetworkResponse.Failed.NetworkError(this)
        is HttpException -> extractFromHttpException<S, E>(errorConverter)
        else -> NetworkResponse.Failed.UnknownError(this)
    }
}

fun <S : Any, E : Any> HttpException.extractFromHttpException(
    errorConverter: Converter<ResponseBody, E>
): NetworkResponse.Failed.ServerError<E> {
    val errorResponse = response()
    val errorBody = errorResponse?.errorBody()
    // Falls back to the fixed code 2000 when the exception carries no response.
    val errorCode = errorResponse?.code() ?: 2000
    val headers = errorResponse?.headers()

    // Look for a potential known error
    var noError = false
    val error = if (errorBody == null || errorBody.contentLength() == 0L) {
        noError = true
        null
    } else {
        // If the converter cannot parse the body, the result is still a ServerError with a null
        // error, and the code and headers are kept.
        try {
            errorConverter.convert(errorBody)
        } catch (e: Exception) {
            // No known error
            return NetworkResponse.Failed.ServerError(null, errorCode, headers)
        }
    }

    return NetworkResponse.Failed.ServerError(
        if (noError) null else error,
        errorCode,
        headers
    )
}
