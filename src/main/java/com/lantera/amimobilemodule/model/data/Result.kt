/*
 * Holds an outcome as optional data plus optional error, and both stay mutable after construction.
 */
package com.lantera.amimobilemodule.model.data

open class Result<T>(var data: T? = null, var error: Throwable? = null) {

    fun isSuccess(): Boolean {
        // Success depends only on non-null data, so fromData(null) reports neither success nor
        // error.
        return data != null
    }

    fun isError(): Boolean {
        return error != null
    }

    companion object {

        fun <T> fromData(data: T): Result<T> {
            return Result(data)
        }

        fun <T> fromError(error: Throwable): Result<T> {
            return Result(error = error)
        }
    }
}
