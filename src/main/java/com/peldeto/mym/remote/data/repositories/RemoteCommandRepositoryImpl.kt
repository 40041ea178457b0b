/*
 * Routes every remote-vehicle operation to one of two data sources, the regular
 * RemoteCommandDataSource or the demo implementation. configureRemoteVehicle picks the source from
 * the selected car's demo eligibility and stores it in remoteDataSource. Every other member, the
 * three observable properties included, delegates to whichever source is stored at the time of the
 * call. Until configureRemoteVehicle runs, calls go to the regular source. The observable getters
 * re-read the field on each access, so an observable fetched before a switch keeps pointing at the
 * previous source.
 */
package com.peldeto.mym.remote.data.repositories

import com.base.domain.entities.NotificationData
import com.base.domain.repository.CarRepository
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemoteEventType
import com.base.features.remote.model.RemotePrecondScheduling
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.framework.subscription.GenericObservable
import com.base.utils.Result
import com.peldeto.mym.remote.data.datasources.RemoteCommandDataSource
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.framework.datasources.RemoteCommandDemoDataSourceImpl

class RemoteCommandRepositoryImpl(
    private val remoteCommandDataSource: RemoteCommandDataSource,
    private val remoteCommandDemoDataSource: RemoteCommandDemoDataSourceImpl,
    private val carRepository: CarRepository
) :
    RemoteCommandRepository {

    /**
     * Starts as the regular source and is reassigned only in configureRemoteVehicle.
     */
    private var remoteDataSource = remoteCommandDataSource

    /**
     * Configure Remote Vehicle
     */
    override suspend fun configureRemoteVehicle(vin: String) {
        // The demo source is used only when a car is selected and isRemoteDemoEligible returns
        // true; no selected car, or false, yields the regular source, so an eligible car followed
        // by a non-eligible one switches back on the next configure call.
        remoteDataSource =
            if (carRepository.getSelectedCar()?.isRemoteDemoEligible() == true) remoteCommandDemoDataSource else remoteCommandDataSource
        // Configuration goes to the source just chosen, so later commands reach the same source
        // only if they run after this call.
        remoteDataSource.configureRemoteVehicle(vin)
    }

    /**
     * Get Remote Vehicle Information
     */
    override suspend fun getRemoteVehicleInformation(refresh: Boolean): Result<Unit> {
        // Returns the source's Result unchanged, with no mapping or retry here.
        return remoteDataSource.getRemoteVehicleInformation(refresh)
    }

    /**
     * Get RemoteVehicleInformation Observable
     */
    override val vehicleInfoObservable: GenericObservable<RemoteVehicleInformation?>
        get() = remoteDataSource.getVehicleInfoObservable()

    /**
     * Get Remote Command Status Observable
     */
    override val remoteCommandStatusObservable: GenericObservable<RemoteCommandResult>
        get() = remoteDataSource.getRemoteCommandStatusObservable()

    /**
     * Get Vehicle Notification Observable
     */
    override val vehicleEventObservable: GenericObservable<NotificationData>
        get() = remoteDataSource.getVehicleNotificationObservable()

    /**
     * Reset RemoteVehicleInfo
     */
    override suspend fun resetRemoteVehicleInfo() {
        // Resets on the current source only; remoteDataSource is not changed, so later calls still
        // go to the same source.
        remoteDataSource.resetRemoteVehicle()
    }

    /**
     * Schedule Charging
     */
    override suspend fun scheduleCharging(newTime: String) {
        remoteDataSource.scheduleCharging(newTime)
    }

    /**
     * Switch Charging
     */
    override suspend fun switchCharge(startNow: Boolean) {
        remoteDataSource.switchCharge(startNow)
    }

    /**
     * Switch Precond
     */
    override suspend fun toggleImmediatePrecond(startNow: Boolean) {
        remoteDataSource.toggleImmediatePrecond(startNow)
    }

    /**
     * Programming Precond Time
     */
    override suspend fun schedulePrecondition(programs: List<RemotePrecondScheduling>) {
        remoteDataSource.schedulePrecondition(programs)
    }

    /***
     * Subscription to remote notification
     */
    override suspend fun subscribeToRemoteNotifications(notificationsToSubscribe: List<RemoteEventType>): Result<Unit> {
        return remoteDataSource.subscribeToRemoteNotifications(notificationsToSubscribe)
    }

    /***
     * Un Subscription to remote notification
     */
    override suspend fun unSubscribeToRemoteNotifications(notificationsToUnSubscribe: List<RemoteEventType>): Result<Unit> {
        return remoteDataSource.unSubscribeToRemoteNotifications(notificationsToUnSubscribe)
    }

    /***
     * Resend Last Command
     */
    override suspend fun resendLastCommand() {
        // Resending is left entirely to the source; this class keeps no record of the last
        // command.
        remoteDataSource.resendLastCommand()
    }

    override suspend fun sendLightCommand() {
        remoteDataSource.sendLightCommand()
    }

    override suspend fun sendHornCommand() {
        remoteDataSource.sendHornCommand()
    }

    override suspend fun sendLockCommand() {
        remoteDataSource.sendLockCommand()
    }

    override suspend fun sendUnlockCommand() {
        remoteDataSource.sendUnlockCommand()
    }

    /**
     * Deletion goes through the current source, which is the demo one if the last configure picked
     * it, and remoteDataSource keeps pointing at that source afterwards.
     */
    override fun deleteRemoteVehicle(vin: String) {
        remoteDataSource.deleteRemoteVehicle()
    }
}
