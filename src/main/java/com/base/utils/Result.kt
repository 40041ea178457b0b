/*
 * Represents an outcome as Success, Failure, Cancelled, Waiting or Unknown. transform maps only a
 * Success value and rebuilds each other case without it.
 */
package com.base.utils

sealed class Result<out T> {

    fun <M> transform(process: (T) -> M): Result<M> =
        when(this){
            is Success -> Success(process(this.value))
            is Failure -> Failure(this.errorCode,this.message)
            is Cancelled -> Cancelled()
            is Waiting-> Waiting()
            is Unknown -> Unknown()
        }

    data class Success<out T>(val value: T) : Result<T>()
    data class Failure<T>(val errorCode: Int?,
                          val message: String?,
                          val subError : SubError= SubError()) : Result<T>()
    class Cancelled<T>() : Result<T>()
    class Unknown<T>() : Result<T>()
    class Waiting<T>() : Result<T>()
}
