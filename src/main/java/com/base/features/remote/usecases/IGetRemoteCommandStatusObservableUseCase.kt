/*
 * Use-case contract that hands out the observable of remote command results.
 */
package com.base.features.remote.usecases

import com.base.features.remote.model.RemoteCommandResult
import com.base.framework.subscription.GenericObservable

interface IGetRemoteCommandStatusObservableUseCase {
    /**
     * Non-null element type, so observers never receive a null result.
     */
    operator fun invoke(): GenericObservable<RemoteCommandResult>
}
