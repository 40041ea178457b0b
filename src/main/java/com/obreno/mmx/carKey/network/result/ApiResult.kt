/*
 * Holds either a typed response or a CarKeyError; Failure is typed Nothing, so it fits any
 * ApiResult<T>.
 */
package com.obreno.mmx.carKey.network.result

import com.obreno.mmx.carKey.enums.CarKeyError

sealed class ApiResult<out T> {
    data class Success<out T>(
        val response: T
    ) : ApiResult<T>()

    data class Failure(
        val error: CarKeyError
    ) : ApiResult<Nothing>()
}
