/*
 * Exposes error handling by forwarding every call to errorDataSource. It returns a Channel of
 * ErrorWrapper and a GenericObservable of Failure for listeners, hands wrappers on through
 * propagateError, and turns a Failure into an ErrorWrapper through handleError.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ErrorDataSource
import com.base.domain.entities.ErrorWrapper
import com.base.domain.repository.ErrorRepository
import com.base.framework.subscription.GenericObservable
import com.base.utils.Failure
import kotlinx.coroutines.channels.Channel

class ErrorRepositoryImpl(private val errorDataSource: ErrorDataSource) :
    ErrorRepository {

    /**
     * Returns whatever Channel the source gives, without wrapping it.
     */
    override fun getErrorObservable(): Channel<ErrorWrapper> {
        return errorDataSource.getErrorObservable()
    }

    override fun getErrorNotifierObservable(): GenericObservable<Failure> {
        return errorDataSource.getErrorNotifierObservable()
    }

    override fun propagateError(errorWrapper: ErrorWrapper) {
        return errorDataSource.propagateError(errorWrapper)
    }

    override fun handleError(error: Failure): ErrorWrapper {
        return errorDataSource.handleError(error)
    }

}
