/*
 * Wraps either a typed response or a UVSError; Failure uses Nothing, so it fits every ApiResult.
 */
package com.obreno.mmx.uvs.network.result

import com.obreno.mmx.uvs.model.UVSError

sealed class ApiResult<out T> {
    data class Success<out T>(val response: T) : ApiResult<T>()
    data class Failure(val error: UVSError) : ApiResult<Nothing>()
}
