package com.base.features.remote.usecases

import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.subscription.GenericObservable

interface IGetRemoteVehicleInfoObservableUseCase{
    /**
     * Typed non-null, whereas RemoteCommandSubscription exposes a nullable vehicle-info
     * observable.
     */
    operator fun invoke(): GenericObservable<RemoteVehicleInformation>
}
