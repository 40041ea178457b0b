package com.base.features.remote.subscription

import com.base.domain.entities.NotificationData
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.subscription.GenericObservable

class RemoteCommandSubscription {
    /**
     * Nullable: a posted null is delivered to the observers too.
     */
    val remoteVehicleInfoObservable =
        GenericObservable<RemoteVehicleInformation?>(true) { info -> info }
    /**
     * Non-null: a posted null is not delivered.
     */
    val remoteCommandStatusObservable =
        GenericObservable<RemoteCommandResult>(false) { result -> result }
    val remoteVehicleNotificationObservable =
        GenericObservable<NotificationData>(false) { notification -> notification }
}
