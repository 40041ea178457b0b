/*
 * Declares the operations on a remote vehicle: configuring it by VIN, fetching and resetting its
 * information, scheduling or switching charging and preconditioning, subscribing to event
 * notifications and sending light, horn, lock and unlock commands. Only the information fetch and
 * the two subscription calls return a Result. Vehicle information, command status and vehicle
 * notifications are exposed as three observables.
 */
package com.peldeto.mym.remote.data.datasources

import com.base.domain.entities.NotificationData
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemoteEventType
import com.base.features.remote.model.RemotePrecondScheduling
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.subscription.GenericObservable
import com.base.utils.Result

interface RemoteCommandDataSource {
    /**
     * Takes the VIN, whereas deleteRemoteVehicle takes no arguments.
     */
    suspend fun configureRemoteVehicle(vin: String)
    /**
     * Callers that omit refresh get false.
     */
    suspend fun getRemoteVehicleInformation(refresh: Boolean = false): Result<Unit>
    fun deleteRemoteVehicle()
    fun getRemoteCommandStatusObservable(): GenericObservable<RemoteCommandResult>
    fun getVehicleInfoObservable(): GenericObservable<RemoteVehicleInformation?>
    fun getVehicleNotificationObservable(): GenericObservable<NotificationData>
    suspend fun resetRemoteVehicle()
    suspend fun resendLastCommand()
    suspend fun scheduleCharging(newTime: String)
    suspend fun switchCharge(startNow: Boolean)
    suspend fun toggleImmediatePrecond(startNow: Boolean)
    suspend fun schedulePrecondition(programs: List<RemotePrecondScheduling>)
    suspend fun subscribeToRemoteNotifications(notificationsToSubscribe: List<RemoteEventType>): Result<Unit>
    suspend fun unSubscribeToRemoteNotifications(notificationToUnSubscribe: List<RemoteEventType>): Result<Unit>
    suspend fun sendLightCommand()
    suspend fun sendHornCommand()
    suspend fun sendLockCommand()
    suspend fun sendUnlockCommand()
}
