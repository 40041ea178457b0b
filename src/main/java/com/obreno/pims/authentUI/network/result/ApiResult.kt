/*
 * Wraps a network call's outcome as a typed response or an AuthentUIError; Failure is typed on
 * Nothing so it fits any ApiResult<T>.
 */
package com.obreno.pims.authentUI.network.result

import com.obreno.pims.authentUI.common.errors.AuthentUIError

sealed class ApiResult<out T> {
    /**
     * Both subclasses delegate here, so printing shows only the class name and its payload.
     */
    override fun toString() = when (this) {
        is Success -> "${this::class.java.simpleName}($response)"
        is Failure -> "${this::class.java.simpleName}($error)"
    }

    data class Success<out T>(val response: T) : ApiResult<T>() {
        override fun toString() = super.toString()
    }

    data class Failure(val error: AuthentUIError) : ApiResult<Nothing>() {
        override fun toString() = super.toString()
    }
}
