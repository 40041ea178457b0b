package com.obreno.mmx.foundation.networkManager

import com.obreno.mmx.foundation.monitoring.PIMSError

/**
 * sealed class representing of the possible HTTP responses.
 */
sealed class NetworkResponse<out T> {
    /**
     * Failure extends NetworkResponse<Nothing>, so it fits any NetworkResponse<T>.
     */
    data class Success<out T>(val response: T) : NetworkResponse<T>()
    /**
     * The error may be null.
     */
    data class Failure(val error: PIMSError?) : NetworkResponse<Nothing>()
}
