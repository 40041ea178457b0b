/*
 * Defines the remote-control contract for a vehicle. Commands are suspend calls that return Unit,
 * and their outcomes, vehicle events and vehicle information come through three observable streams
 * instead of return values. Only the information fetch and the two notification subscription calls
 * return a Result to the caller. configureRemoteVehicle and deleteRemoteVehicle take a VIN, while
 * the lock, horn, charge and precondition commands take none.
 */
package com.peldeto.mym.remote.domain.repositories

import com.base.domain.entities.NotificationData
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemoteEventType
import com.base.features.remote.model.RemotePrecondScheduling
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.subscription.GenericObservable
import com.base.utils.Result

interface RemoteCommandRepository {

    /**
     * Only the vehicle information stream carries nullable values (null after a reset).
     */
    val remoteCommandStatusObservable: GenericObservable<RemoteCommandResult>
    val vehicleEventObservable: GenericObservable<NotificationData>
    val vehicleInfoObservable: GenericObservable<RemoteVehicleInformation?>

    /**
     * refresh defaults to false, so callers that leave it out take the non-refresh path.
     */
    suspend fun getRemoteVehicleInformation(refresh : Boolean = false): Result<Unit>
    fun deleteRemoteVehicle(vin: String)
    suspend fun resetRemoteVehicleInfo()

    suspend fun configureRemoteVehicle(vin: String)

    suspend fun sendLockCommand()

    suspend fun sendUnlockCommand()

    suspend fun sendHornCommand()

    suspend fun sendLightCommand()

    suspend fun switchCharge(startNow: Boolean)

    suspend fun toggleImmediatePrecond(startNow: Boolean)

    suspend fun schedulePrecondition(programs: List<RemotePrecondScheduling>)

    suspend fun resendLastCommand()

    suspend fun scheduleCharging(newTime: String)


    suspend fun subscribeToRemoteNotifications(notificationsToSubscribe: List<RemoteEventType>): Result<Unit>
    suspend fun unSubscribeToRemoteNotifications(
            notificationsToUnSubscribe: List<RemoteEventType>,
    ): Result<Unit>
}
