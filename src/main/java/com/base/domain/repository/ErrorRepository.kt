/*
 * Declares error handling: handleError turns a Failure into an ErrorWrapper. Errors are exposed
 * both as a GenericObservable of Failure and as a coroutine Channel of ErrorWrapper.
 */
package com.base.domain.repository

import com.base.domain.entities.ErrorWrapper
import com.base.framework.subscription.GenericObservable
import com.base.utils.Failure

import kotlinx.coroutines.channels.Channel

interface ErrorRepository {

    fun propagateError(errorWrapper: ErrorWrapper)
    fun handleError(error: Failure): ErrorWrapper
    fun getErrorNotifierObservable(): GenericObservable<Failure>
    fun getErrorObservable(): Channel<ErrorWrapper>
}
