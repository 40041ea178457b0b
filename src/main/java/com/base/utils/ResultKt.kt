/*
 * These extension helpers run a callback only when a Result is in the matching case, and otherwise
 * return Unit.
 */
@file:JvmName("ResultKt")

package com.base.utils

inline fun <T> Result<T>.doIfWaiting(callback: () -> Unit) {
    return if (this is Result.Waiting) {
        callback()
    } else Unit
}

inline fun <T> Result<T>.doIfSuccess(callback: (T) -> Unit) {
    return if (this is Result.Success) {
        callback(this.value)
    } else Unit
}

inline fun <T> Result<T>.doIfFailure(callback: (Int, String?) -> Unit) {
    // A Failure whose errorCode is null never reaches the callback.
    return if (this is Result.Failure && this.errorCode!=null) {
         callback(this.errorCode, this.message)
    } else Unit
}
