package com.base.features.remote.subscription

import com.base.domain.entities.NotificationData
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.subscription.GenericObservable

class RemoteCommandSubscription {
    /**
     * Nullable cast: a null value passes through, and any other type throws ClassCastException.
     */
    val remoteVehicleInfoObservable =
        GenericObservable<RemoteVehicleInformation?>(true) { info -> info }
    /**
     * Non-null cast: a null or differently typed value throws here.
     */
    val remoteCommandStatusObservable =
        GenericObservable<RemoteCommandResult>(false) { result -> result }
    val remoteVehicleNotificationObservable =
        GenericObservable<NotificationData>(false) { notification -> notification }
}
