/*
 * Represents an operation's outcome as Success, holding a value and optional warning codes, or
 * Failure, holding error details; Failure extends ResultEvent<Nothing>, so it fits any
 * ResultEvent<R>.
 */
package com.base.domain.entities

import com.base.utils.SubError

sealed class ResultEvent<out R> {
    data class Success<out R>(val value: R, val boWarnings: ArrayList<Int>? = null) : ResultEvent<R>()
    data class Failure(
        val errorCode: Int?,
        val errorLabel: String?=null,
        val throwable: Throwable? = null,
        val subError : SubError =SubError()
    ) : ResultEvent<Nothing>()
    /**
     * Copies a Failure's four fields into the utils Failure type; on a Success it throws, so check
     * the case first.
     */
    fun toFailure() : com.base.utils.Failure{
        return when (this) {
            is Success<*> -> throw IllegalArgumentException("This result is not a failure")
            is Failure -> {
                com.base.utils.Failure(
                    this.errorCode,
                    this.errorLabel,
                    this.throwable,
                    this.subError,
                )
            }
        }
    }
}
