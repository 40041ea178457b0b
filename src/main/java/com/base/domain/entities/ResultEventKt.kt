/*
 * Chainable callbacks on a ResultEvent: each runs its callback only for the matching case and
 * returns the same instance unchanged.
 */
@file:JvmName("ResultEventKt")

package com.base.domain.entities

import com.base.utils.Failure

fun <R> ResultEvent<R>.onSuccess(callbak: (R) -> Unit):ResultEvent<R> {
    if (this is ResultEvent.Success) {
        callbak(this.value)
    }
    return this
}

fun <R> ResultEvent<R>.onFailure(callbak: (Failure) -> Unit): ResultEvent<R> {
    if (this is ResultEvent.Failure) {
        callbak(this.toFailure())
    }
    return this
}
