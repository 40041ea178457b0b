/*
 * Use-case contract that hands out a vehicle information observable.
 */
package com.base.features.remote.usecases

import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.subscription.GenericObservable

interface IGetVehicleInfoObservableUseCase {
    /**
     * Unlike the remote variant, elements here are non-null RemoteVehicleInformation.
     */
    operator fun invoke(): GenericObservable<RemoteVehicleInformation>
}
