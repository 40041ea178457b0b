/*
 * Simulates remote vehicle commands for a demo car without contacting a vehicle. Each command
 * first posts a SUCCESS status, then changes the RemoteVehicleInformation currently held by
 * remoteVehicleInfoObservable, saves that object through the DAO, and a delayed main-thread
 * callback resets the status and republishes the object. The observables in
 * remoteCommandSubscription hold the shared current state that every method reads or writes.
 * configureRemoteVehicle must run before getRemoteVehicleInformation or deleteRemoteVehicle,
 * because both read the lateinit vin.
 */
package com.peldeto.mym.remote.framework.datasources

import android.os.Handler
import android.os.Looper

import com.base.data.datasources.boModels.BORemoteVehicleDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.entities.NotificationData
import com.base.domain.entities.ResultEvent
import com.base.features.remote.model.CommandStatus
import com.base.features.remote.model.DoorState
import com.base.features.remote.model.RemoteChargingState
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemoteCommandType
import com.base.features.remote.model.RemoteEventType
import com.base.features.remote.model.RemotePrecondScheduling
import com.base.features.remote.model.RemotePrecondState
import com.base.features.remote.model.RemoteVehicleDoorsState
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.subscription.RemoteCommandSubscription
import com.base.framework.subscription.ErrorSubscription
import com.base.framework.subscription.GenericObservable
import com.base.utils.Failure
import com.base.utils.Result
import com.base.utils.getPeriodOfTimeFromString
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.remote.data.datasources.RemoteCommandDataSource
import com.peldeto.mym.remote.framework.datasources.db.RemoteVehicleInformationDao
import com.peldeto.mym.remote.framework.datasources.db.RemoteVehicleInformationModel

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only getRemoteVehicleInformation uses boRemoteVehicleDataSource, and only deleteRemoteVehicle
 * uses dbCarDataSource; the command methods work on the observable's current value and the DAO.
 */
class RemoteCommandDemoDataSourceImpl(
    private val remoteCommandSubscription: RemoteCommandSubscription,
    private val remoteVehicleInformationDao: RemoteVehicleInformationDao,
    private val boRemoteVehicleDataSource: BORemoteVehicleDataSource,
    private val errorSubscription: ErrorSubscription,
    private val dbCarDataSource: DBCarDataSource
) : RemoteCommandDataSource {


    /**
     * Set only by configureRemoteVehicle; reading it before that throws
     * UninitializedPropertyAccessException, and in deleteRemoteVehicle the throw happens inside
     * the IO coroutine.
     */
    private lateinit var vin: String

    companion object {
        /**
         * Milliseconds before handleCommandResult fires, so 5 s; light and horn commands pass
         * their own 10000L instead.
         */
        private const val COMMAND_DELAY = 5000L
    }


    override suspend fun configureRemoteVehicle(vin: String) {
        MyMLogger.d("Configure Demo Remote Vehicle")
        // Only stores the vin; nothing is loaded until getRemoteVehicleInformation is called.
        this.vin = vin
    }

    override suspend fun getRemoteVehicleInformation(refresh: Boolean): Result<Unit> {
        MyMLogger.d("Get Demo RemoteVehicleInformation")
        val remoteVehicle = remoteVehicleInformationDao.getRemoteVehicleInformation(vin)
        // Cache-first: with refresh=false and a stored row, the row is posted and the remote
        // source is skipped; refresh=true, or no row for this vin, always goes to the remote
        // source.
        if (!refresh && remoteVehicle != null) {
            MyMLogger.d("Get Demo RemoteVehicleInformation from Local Database")
            remoteCommandSubscription.remoteVehicleInfoObservable.postValue(remoteVehicle.toRemoteVehicleInformation())
            return Result.Success(Unit)
        }
        return when (val result = boRemoteVehicleDataSource.getRemoteVehicleInformation()) {
            is ResultEvent.Success<*> -> {
                MyMLogger.d("Get Demo RemoteVehicleInformation from Bo with refresh=" + refresh)
                // The value is stored first and then reread by this.vin, so observers get the
                // stored row; if no row matches vin, null is posted.
                remoteVehicleInformationDao.insertRemoteVehicleInformation(
                    RemoteVehicleInformationModel.fromRemoteVehicleInformation(
                        result.value as RemoteVehicleInformation
                    )
                )
                val updatedRemoteVehicle =
                    remoteVehicleInformationDao.getRemoteVehicleInformation(vin = vin)
                remoteCommandSubscription.remoteVehicleInfoObservable.postValue(updatedRemoteVehicle?.toRemoteVehicleInformation())
                Result.Success(Unit)
            }

            is ResultEvent.Failure -> {
                MyMLogger.e("BoError : code: ${result.errorCode} title: ${result.errorLabel}")
                // The failure is reported twice: posted for app-wide error display and returned to
                // the caller as Result.Failure with the same code and label.
                errorSubscription.notifierErrorObservable.postValue(
                    Failure(
                        result.errorCode,
                        result.errorLabel
                    )
                )
                Result.Failure(result.errorCode, result.errorLabel)
            }
        }
    }

    override fun getVehicleInfoObservable(): GenericObservable<RemoteVehicleInformation?> = remoteCommandSubscription.remoteVehicleInfoObservable

    override fun getRemoteCommandStatusObservable() = remoteCommandSubscription.remoteCommandStatusObservable

    override suspend fun resetRemoteVehicle() {
        // Clears only the observables; the stored row stays, so a later non-refresh load
        // republishes it.
        remoteCommandSubscription.remoteVehicleInfoObservable.postValue(null)
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(RemoteCommandResult(CommandStatus.DEFAULT, RemoteCommandType.NONE))
    }

    override suspend fun scheduleCharging(newTime: String) {
        MyMLogger.d("Send Schedule Charging Command at $newTime")
        // The status is posted as SUCCESS before any state changes, so observers never see an
        // ONGOING state for this command.
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(RemoteCommandResult(CommandStatus.SUCCESS, RemoteCommandType.CHARGE_SCHEDULE))
        val value = remoteCommandSubscription.remoteVehicleInfoObservable.getValue()
        // When nothing has been loaded, value is null: no field changes and no DAO write happen,
        // but handleCommandResult still runs and republishes null after the delay.
        value?.apply {
            electricEnergyInformation?.chargingInfo?.nextDeferredChargingTime =
                getPeriodOfTimeFromString(newTime)
            // One Date is shared so the top-level and charging lastUpdate values are identical.
            val currentDate = Date()
            lastUpdate = currentDate
            electricEnergyInformation?.lastUpdate = currentDate

            remoteVehicleInformationDao.updateRemoteVehicleInformation(
                RemoteVehicleInformationModel.fromRemoteVehicleInformation(this)
            )
        }
        handleCommandResult(value)
    }

    override suspend fun switchCharge(startNow: Boolean) {
        MyMLogger.d("Send ${if (startNow) "Start" else "Stop"} Charging Command")
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(
            RemoteCommandResult(
                CommandStatus.SUCCESS,
                if (startNow) RemoteCommandType.CHARGE_START else RemoteCommandType.CHARGE_DEFERRED
            )
        )
        val value = remoteCommandSubscription.remoteVehicleInfoObservable.getValue()
        value?.apply {
            electricEnergyInformation?.chargingInfo?.chargingState =
                if (startNow) RemoteChargingState.INPROGRESS else RemoteChargingState.STOPPED

            val currentDate = Date()
            lastUpdate = currentDate
            electricEnergyInformation?.lastUpdate = currentDate
            remoteVehicleInformationDao.updateRemoteVehicleInformation(
                RemoteVehicleInformationModel.fromRemoteVehicleInformation(this)
            )
        }
        handleCommandResult(value)
    }

    override suspend fun toggleImmediatePrecond(startNow: Boolean) {
        MyMLogger.d("Send ${if (startNow) "Start" else "Stop"} ImmediatePrecond Command")
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(
            RemoteCommandResult(
                CommandStatus.SUCCESS,
                if (startNow) RemoteCommandType.PRECONDITIONING_START else RemoteCommandType.PRECONDITIONING_STOP
            )
        )
        val value = remoteCommandSubscription.remoteVehicleInfoObservable.getValue()
        value?.apply {
            // The precondition information is replaced only when precondInformation is non-null;
            // lastUpdate at the top level is set either way.
            precondInformation?.preconditionState =
                if (startNow) RemotePrecondState.ENABLED else RemotePrecondState.DISABLED

            val currentDate = Date()
            lastUpdate = currentDate
            precondInformation?.lastUpdate = currentDate
            remoteVehicleInformationDao.updateRemoteVehicleInformation(
                RemoteVehicleInformationModel.fromRemoteVehicleInformation(this)
            )
        }
        handleCommandResult(value)
    }


    override suspend fun schedulePrecondition(programs: List<RemotePrecondScheduling>) {
        MyMLogger.d("Send Schedule Precondition Command")
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(
            RemoteCommandResult(
                CommandStatus.SUCCESS,
                RemoteCommandType.PRECONDITIONING_SCHEDULE
            )
        )
        val value = remoteCommandSubscription.remoteVehicleInfoObservable.getValue()
        value?.apply {
            // The list is stored as given and replaces any earlier programs.
            precondInformation?.precondScheduling = programs
            val currentDate = Date()
            lastUpdate = currentDate
            precondInformation?.lastUpdate = currentDate
            remoteVehicleInformationDao.updateRemoteVehicleInformation(
                RemoteVehicleInformationModel.fromRemoteVehicleInformation(this)
            )
        }
        handleCommandResult(value)
    }

    /**
     * No-op that always succeeds; nothing in this class posts to
     * remoteVehicleNotificationObservable.
     */
    override suspend fun subscribeToRemoteNotifications(notificationsToSubscribe: List<RemoteEventType>): Result<Unit> = Result.Success(Unit)

    override fun getVehicleNotificationObservable(): GenericObservable<NotificationData> = remoteCommandSubscription.remoteVehicleNotificationObservable

    /**
     * Also a no-op that always returns Success.
     */
    override suspend fun unSubscribeToRemoteNotifications(notificationToUnSubscribe: List<RemoteEventType>): Result<Unit> = Result.Success(Unit)

    override suspend fun resendLastCommand() {
    }

    override suspend fun sendLightCommand() {
        MyMLogger.d("Send Light Command")
        // Light and horn leave the vehicle information and the DAO untouched and only move the
        // status from ONGOING to SUCCESS, which stays set afterward instead of returning to
        // DEFAULT.
        handleOngoingCommand(10000L, RemoteCommandType.LIGHT)
    }

    override suspend fun sendHornCommand() {
        MyMLogger.d("Send Horn Command")
        handleOngoingCommand(10000L, RemoteCommandType.HORN)
    }

    override suspend fun sendLockCommand() {
        MyMLogger.d("Send Lock Command")
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(
            RemoteCommandResult(
                CommandStatus.SUCCESS,
                RemoteCommandType.LOCK
            )
        )
        val value = remoteCommandSubscription.remoteVehicleInfoObservable.getValue()
        value?.apply {
            // All six flags are set to true with a single LOCKED entry; unlike the charging and
            // precondition commands, only the top-level lastUpdate is refreshed.
            doorState = RemoteVehicleDoorsState(
                true,
                true,
                true,
                true,
                true,
                true,
                listOf(DoorState.LOCKED)

            )
            lastUpdate = Date()
            remoteVehicleInformationDao.updateRemoteVehicleInformation(
                RemoteVehicleInformationModel.fromRemoteVehicleInformation(this)
            )
        }
        handleCommandResult(value)
    }

    override suspend fun sendUnlockCommand() {
        MyMLogger.d("Send UnLock Command")
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(
            RemoteCommandResult(
                CommandStatus.SUCCESS,
                RemoteCommandType.UNLOCK
            )
        )
        val value = remoteCommandSubscription.remoteVehicleInfoObservable.getValue()
        value?.apply {
            // Mirror of the lock command: all six flags false with a single UNLOCKED entry.
            doorState = RemoteVehicleDoorsState(
                false,
                false,
                false,
                false,
                false,
                false,
                listOf(DoorState.UNLOCKED)
            )
            lastUpdate = Date()
            remoteVehicleInformationDao.updateRemoteVehicleInformation(
                RemoteVehicleInformationModel.fromRemoteVehicleInformation(this)
            )
        }
        handleCommandResult(value)
    }

    /**
     * Not suspending, so the work is launched on a new IO scope and the caller cannot await it or
     * see its errors.
     */
    override fun deleteRemoteVehicle() {
        CoroutineScope(Dispatchers.IO).launch {
            resetRemoteVehicle()
            val car = dbCarDataSource.getSelectedCar()
            // The observables are always reset first, but the stored row for vin is deleted only
            // when a selected car exists and is demo eligible; otherwise a later load can still
            // restore it.
            if (car != null && car.isRemoteDemoEligible()) {
                MyMLogger.d("Delete Remote Vehicle Information")
                remoteVehicleInformationDao.deleteRemoteVehicleInformation(vin)
            }
        }
    }

    // Simulates the vehicle's answer: resets the command status and republishes the information after a delay.
    private fun handleCommandResult(remoteVehicleInformation: RemoteVehicleInformation?) {
        // A main-looper Handler runs the callback on the main thread 5 s later, whichever thread
        // the suspend caller used; two commands sent within 5 s each schedule their own callback,
        // and both callbacks fire.
        Handler(Looper.getMainLooper()).postDelayed({
            remoteCommandSubscription.remoteCommandStatusObservable.postValue(
                RemoteCommandResult(
                    CommandStatus.DEFAULT,
                    RemoteCommandType.NONE
                )
            )
            // The flag is set on the same object that was changed and saved before it is
            // republished.
            remoteVehicleInformation?.isCommandResult = true
            remoteCommandSubscription.remoteVehicleInfoObservable.postValue(remoteVehicleInformation)
        }, COMMAND_DELAY)
    }

    // Reports the command as ongoing, then as successful once the delay has elapsed.
    private fun handleOngoingCommand(delay: Long, remoteCommandType: RemoteCommandType) {
        // Example for sendHornCommand: ONGOING/HORN is posted at 0 ms, then SUCCESS/HORN at 10000
        // ms; there is no failure path.
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(
            RemoteCommandResult(CommandStatus.ONGOING, remoteCommandType)
        )
        Handler(Looper.getMainLooper()).postDelayed({
            remoteCommandSubscription.remoteCommandStatusObservable.postValue(
                RemoteCommandResult(CommandStatus.SUCCESS, remoteCommandType)
            )
        }, delay)
    }


}
