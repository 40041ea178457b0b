/*
 * Use-case contract that hands out the observable of remote vehicle information.
 */
package com.base.features.remote.usecases

import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.subscription.GenericObservable

interface IGetRemoteVehicleInfoObservableUseCase{
    /**
     * Element type is nullable, so observers must handle null values.
     */
    operator fun invoke(): GenericObservable<RemoteVehicleInformation?>
}
