/*
 * Sends remote vehicle requests through the PIMS interface and turns their asynchronous callback
 * replies into observable updates and Result values. Suspending calls wrap each callback in
 * suspendCancellableCoroutine. Vehicle commands return once sent and report progress on the
 * command status observable (SENDING, then SUCCESS, ONGOING or FAILED), with the outcome arriving
 * later through the vehicle signal subscription. Requests stay in pendingCommands until PIMS
 * acknowledges them, so resendLastCommand can replay them, and sentCommands ties command
 * transaction ids to their signals. The file-level state is shared by every instance, and
 * resetRemoteVehicle clears it and unsubscribes.
 */
package com.peldeto.mym.remote.framework.datasources

import com.base.features.remote.model.RemoteChargingState
import com.base.features.remote.model.RemoteCommandType
import com.base.features.remote.model.RemoteEventType
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.base.domain.entities.NotificationData
import com.base.features.remote.model.CommandStatus
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemotePrecondScheduling
import com.base.features.remote.model.RemotePrecondState
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.model.toMap
import com.base.features.remote.subscription.RemoteCommandSubscription
import com.base.framework.datasources.impl.pims.models.PIMSError
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.toFailure
import com.base.framework.subscription.ErrorSubscription
import com.base.framework.subscription.GenericObservable
import com.base.utils.Failure
import com.base.utils.Result
import com.base.utils.SubError
import com.base.utils.getPeriodOfTimeFromString
import com.base.utils.isPimsFailure
import com.base.utils.isPimsResult
import com.base.utils.isPimsSuccess
import com.base.utils.toCultureContext
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.remote.data.datasources.RemoteCommandDataSource
import com.peldeto.mym.remote.framework.pims.models.PIMSRemoteEventSubscribeData
import com.peldeto.mym.remote.framework.pims.models.PIMSRemoteSignalSubscribeData
import com.peldeto.mym.remote.framework.pims.models.PIMSRemoteVehicleInformation
import com.peldeto.mym.remote.view.utils.addAllIfNotExist
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

private const val PIMS_COMMAND_SUCCESS_CODE = 200

private const val API_PIMS_VEHICLE_COMMAND = "pims.vehicle.command"
private const val API_PIMS_VEHICLE_VIN = "pims.vehicle.vin"
private const val API_PIMS_VEHICLE_INFORMATION = "pims.vehicle.informations"
private const val API_PIMS_VEHICLE_EVENT = "pims.vehicle.event"
private const val API_PIMS_VEHICLE_SIGNAL = "pims.vehicle.signal"

private const val REMOTE = "remote"
private const val SERVICE = "actionType"
private const val ACTION = "action"
private const val CHECK_START_CHARGE = "checkStartCharge"
private const val CHARGE_DEFERRED_TIME = "chargeDeferredTime"
private const val CHARGE = "charge"
private const val DEFERRED_TIME = "deferredTime"
private const val PROGRAMS = "programs"
private const val DOOR_STATE = "doorState"
private const val DOORS = "doors"
private const val WARNING = "warning"

private const val LOCK = "lock"
private const val UNLOCK = "unlock"
private const val HORN = "horn"
private const val REFRESH_WITH_WAKE_UP = "refreshWithWakeUp"
private const val REFRESH = "refresh"
private const val PRECONDITIONING = "preconditioning"
private const val START_NOW = "startNow"
private const val GET = "get"
private const val VIN = "vin"
private const val TYPE = "type"

/**
 * Set true when the signal subscription succeeds and false after a successful unsubscribe.
 * unSubscribeFromRemoteSignal sends nothing while it is false.
 */
internal var isVehicleSubscribedToSignal = false
/**
 * Charging state captured by scheduleCharging before sending. manageNeedStopChargeCase compares it
 * when the schedule command's signal arrives.
 */
internal var lastChargingState: RemoteChargingState? = null
/**
 * Type of the latest command sent. Every status result posted from send replies and signals
 * carries this value rather than a type stored per request.
 */
internal var lastApiPimsVehicleCommandAction: RemoteCommandType =
    RemoteCommandType.NONE
/**
 * Remote event types currently subscribed, rebuilt after each successful event subscription.
 */
internal val enabledRemoteNotifications = mutableSetOf<RemoteEventType>()

private val TAG = LogComponentName.REMOTE
private const val RESULT_CUSTOMER_USING_VEHICLE = 2317

class RemoteCommandDataSourceImpl(
    private val pims: PIMSInterface,
    private val remoteCommandSubscription: RemoteCommandSubscription,
    private val errorSubscription: ErrorSubscription,
    private val context: Context
) : RemoteCommandDataSource {

    /**
     * Set when any VIN configuration reply arrives, success or failure.
     * getRemoteVehicleInformation sends nothing until then, and resetRemoteVehicle clears it.
     */
    private val vinConfigured = AtomicBoolean(false)

    // Commands still waiting for a successful PIMS response, replayed by resendLastCommand
    private val pendingCommands: ConcurrentHashMap<CommandType, PimsCommand> = ConcurrentHashMap()
    /**
     * Holds the pendingCommands key of the command being sent.
     */
    private var commandToExecute: CommandType? = null
    /**
     * Each command sent, by its PIMS transaction id, which its signal with code 200 carries: the
     * signal clears that command's pending entry.
     */
    private val sentCommands: ConcurrentHashMap<String, PimsCommand> = ConcurrentHashMap()

    /**
     * Own IO scope with a plain Job, used for the stop-charge follow-up and deleteRemoteVehicle.
     * An uncaught failure in one launched coroutine cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    override fun getVehicleInfoObservable(): GenericObservable<RemoteVehicleInformation?> =
        remoteCommandSubscription.remoteVehicleInfoObservable

    override fun getRemoteCommandStatusObservable(): GenericObservable<RemoteCommandResult> =
        remoteCommandSubscription.remoteCommandStatusObservable

    override fun getVehicleNotificationObservable(): GenericObservable<NotificationData> =
        remoteCommandSubscription.remoteVehicleNotificationObservable

    /**
     * Suspends until PIMS answers the VIN set request and always resumes with Unit. Callers learn
     * of a failure only through propagateError.
     */
    override suspend fun configureRemoteVehicle(vin: String) {
        suspendCancellableCoroutine { continuation ->
            val params = hashMapOf<String, Any?>().apply {
                put("actionType", "remote")
                put("vin", vin)
            }
            MyMLogger.d(TAG, "Configure Remote Vehicle")
            pims.set("pims.vehicle.vin", params) { response: Map<String, Any> ->
                var res: PimsResponse<Any> =
                    Gson().fromJson(
                        Gson().toJson(response),
                        object : TypeToken<PimsResponse<Any>>() {}.type
                    )
                // Marked configured even on failure, so later vehicle information requests are
                // allowed either way.
                vinConfigured.set(true)
                if (res.status.isPimsSuccess()) {
                    MyMLogger.d(TAG, "Remote vin successfully configured")
                    // The signal subscription is started on both branches, so command results can
                    // arrive even after a failed VIN configuration.
                    subscribeToRemoteSignal()
                    continuation.resume(Unit)
                } else {
                    subscribeToRemoteSignal()
                    MyMLogger.e(TAG, "Remote configure vin error  ${res.error}")
                    // A customer-using-vehicle error, given directly or as the subcode of error
                    // 2207, is logged but not sent to the error observable.
                    if (
                        (res.error?.code == RESULT_CUSTOMER_USING_VEHICLE) ||
                        (res.error?.code == 2207 && res.error?.subCode?.code == RESULT_CUSTOMER_USING_VEHICLE)
                    ) {
                        // Do nothing
                    } else {
                        res.error?.let { error: PIMSError -> propagateError(error.toFailure()) }
                    }

                    continuation.resume(Unit)
                }
            }
        }
    }

    /**
     * Returns Success without contacting PIMS when no VIN is configured or the current command
     * status is SENDING, so an information call never overlaps a command being sent.
     */
    override suspend fun getRemoteVehicleInformation(refresh: Boolean): Result<Unit> {
        return suspendCancellableCoroutine { continuation ->
            val actionName = if (refresh) "refresh" else "get"

            if (!vinConfigured.get()) {
                MyMLogger.d(TAG,"call to $actionName vehicle info aborted, because a no vin is configured")
                continuation.resume(Result.Success(Unit))
            } else if (remoteCommandSubscription.remoteCommandStatusObservable.getValue()?.commandStatus == CommandStatus.SENDING) {
                MyMLogger.d(TAG,"call to $actionName vehicle info aborted, because a command is in progress")
                continuation.resume(Result.Success(Unit))
            } else {
                val params: HashMap<String, Any?> = hashMapOf(
                    "actionType" to "remote",
                    "action" to actionName
                )
                MyMLogger.d(TAG,"$actionName RemoteVehicleInformation")
                // Recorded before sending so that a request that never succeeds can be replayed; a
                // success reply removes it.
                pendingCommands[CommandType.GET] =
                    PimsCommand(
                        CommandType.GET,
                        "pims.vehicle.informations",
                        params
                    )
                pims.get("pims.vehicle.informations", params) { response: Map<String, Any> ->
                    val res: PimsResponse<PIMSRemoteVehicleInformation> = Gson().fromJson(Gson().toJson(response), object : TypeToken<PimsResponse<PIMSRemoteVehicleInformation>>() {}.type)
                    if (res.status.isPimsSuccess()) {
                        MyMLogger.d(TAG,"GetVehicleInfo pimsResponse success")
                        pendingCommands.remove(CommandType.GET)
                        // Converts the PIMS model into the app's vehicle information before
                        // resuming.
                        val vehicleRemoteInformationLrr = res.result.toLRRVehicleInformationMYM()
                        continuation.resume(Result.Success(Unit))
                        // Posted after resume, so the caller can continue before observers see the
                        // new information.
                        remoteCommandSubscription.remoteVehicleInfoObservable.postValue(vehicleRemoteInformationLrr)
                    } else {
                        // On failure, the error is propagated and the call resumes with its code,
                        // label and subcode as a Failure.
                        res.error?.let { error: PIMSError ->
                            MyMLogger.e(TAG,"GetVehicleInfo error : $error")
                            propagateError(error.toFailure())
                            continuation.resume(Result.Failure(error.code, error.label, SubError(error.subCode?.code, error.subCode?.label)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Unsubscribes the requested types plus every enabled type in one request, then subscribes
     * again to the enabled types that remain. Example: with {A, B} enabled and [B] requested, PIMS
     * unsubscribes A and B, the enabled set becomes {A}, and A is subscribed again.
     */
    override suspend fun unSubscribeToRemoteNotifications(notificationToUnSubscribe: List<RemoteEventType>): Result<Unit> {
        MyMLogger.d(TAG,"UnSubscribe to Remote Notifications $notificationToUnSubscribe")
        val types = mutableListOf<String>()
        types.addAllIfNotExist(
            notificationToUnSubscribe.toPims() + enabledRemoteNotifications.toPims()
        )
        val params: HashMap<String, Any?> = hashMapOf(
            "actionType" to "remote",
            "type" to types
        )
        // With nothing requested and nothing enabled, no request is sent and Unknown is returned.
        if (types.isEmpty()) return Result.Unknown()
        return pimsUnsubscribeToNotification(params).also { unSubscribeResult ->
            if (unSubscribeResult is Result.Success) {
                unSubscribeResult.value
                // Only the requested types leave the enabled set. The returned value stays the
                // unsubscribe result, whatever the resubscribe returns.
                enabledRemoteNotifications.removeAll(notificationToUnSubscribe)
                if (enabledRemoteNotifications.isNotEmpty()) {
                    val subParams = hashMapOf<String, Any?>(
                        "actionType" to "remote",
                        "type" to enabledRemoteNotifications.toPims()
                    )
                    pimsSubscribeToNotification(subParams)
                }
            }
        }
    }

    /**
     * Subscribes to the requested types together with those already enabled. The existing
     * subscriptions are dropped first, then everything is subscribed in one request. An empty
     * request returns Unknown without contacting PIMS.
     */
    override suspend fun subscribeToRemoteNotifications(notificationsToSubscribe: List<RemoteEventType>): Result<Unit> {
        MyMLogger.d(TAG,"Subscribe to a set of Remote Notifications : $notificationsToSubscribe")
        if (notificationsToSubscribe.isEmpty()) {
            return Result.Unknown()
        }

        val types = mutableListOf<String>()
        types.addAllIfNotExist(
            notificationsToSubscribe.toPims() + enabledRemoteNotifications.toPims()
        )

        if (enabledRemoteNotifications.isNotEmpty()) {
            // Unsubscribe existing notification before
            val unSubscribeParams: HashMap<String, Any?> = hashMapOf(
                "actionType" to "remote",
                "type" to enabledRemoteNotifications.toPims()
            )

            // The set is cleared before the unsubscribe, whose result is not checked; a successful
            // subscribe then rebuilds it from the types sent.
            enabledRemoteNotifications.clear()
            pimsUnsubscribeToNotification(unSubscribeParams)
        }

        val subParams: HashMap<String, Any?> = hashMapOf(
            "actionType" to "remote",
            "type" to types
        )

        return pimsSubscribeToNotification(subParams)
    }

    /**
     * The callback keeps firing after the subscription. Success and failure replies resume the
     * coroutine, and later result-status replies carry events for handlePimsEventResult. The three
     * status checks below are separate ifs, not an else chain.
     */
    private suspend fun pimsSubscribeToNotification( params: HashMap<String, Any?> ) : Result<Unit> {
        return suspendCancellableCoroutine { continuation ->

            pendingCommands[CommandType.SUBSCRIBE_NOTIFICATION] =
                PimsCommand(
                    CommandType.SUBSCRIBE_NOTIFICATION,
                    "pims.vehicle.event",
                    params
                )
            pims.subscribe("pims.vehicle.event", params) { response: Map<String, Any> ->
                val res: PimsResponse<PIMSRemoteEventSubscribeData> = Gson().fromJson(Gson().toJson(response), object : TypeToken<PimsResponse<PIMSRemoteEventSubscribeData>>() {}.type)

                if (res.status.isPimsSuccess()) {
                    MyMLogger.d(TAG,"Remote Notifications Successfully Subscribed : $res")
                    pendingCommands.remove(CommandType.SUBSCRIBE_NOTIFICATION)

                    // The enabled set is rebuilt from the type strings that were sent, dropping
                    // any that createRemoteEventType maps to null.
                    val previousNotifications = (params["type"] as List<String>).mapNotNull { RemoteEventType.createRemoteEventType(it) }
                    enabledRemoteNotifications.clear()
                    enabledRemoteNotifications.addAllIfNotExist(previousNotifications)
                    continuation.resume(Result.Success(Unit))
                }

                if (res.status.isPimsFailure()) {
                    MyMLogger.e(TAG,"Remote Notifications Subscription error ${res.error}")
                    // isIgnoredError hides only a first-time customer-using-vehicle error from the
                    // error observable; the Failure result is returned in every case.
                    if (!isIgnoredError(res.error)) {
                        res.error?.let { error: PIMSError -> propagateError(error.toFailure() ) }
                    }

                    continuation.resume(Result.Failure(res.error?.code, res.error?.label, SubError(res.error?.subCode?.code, res.error?.subCode?.label)))
                }

                if (res.status.isPimsResult()) { // callback Pims event
                    handlePimsEventResult(res)
                }
            }
        }
    }

    /**
     * Suspends until PIMS answers the unsubscribe. Success clears the pending entry; failure
     * propagates the error and returns it as a Failure.
     */
    private suspend fun pimsUnsubscribeToNotification( params: HashMap<String, Any?>) : Result<Unit> {
        return suspendCancellableCoroutine { continuation ->
            pendingCommands[CommandType.UNSUBSCRIBE_NOTIFICATION] =
                PimsCommand(
                    CommandType.UNSUBSCRIBE_NOTIFICATION,
                    "pims.vehicle.event",
                    params
                )

            pims.unSubscribe("pims.vehicle.event", params) { response: Map<String, Any> ->
                val res: PimsResponse<PIMSRemoteEventSubscribeData> = GsonBuilder().serializeNulls().create().fromJson(GsonBuilder().serializeNulls().create().toJson(response), object : TypeToken<PimsResponse<PIMSRemoteEventSubscribeData>>() {}.type)

                if (res.status.isPimsSuccess()) { // PIMS unsubscription success
                    MyMLogger.d(TAG,"Remote Notifications Successfully UnSubscribed $res")
                    pendingCommands.remove(CommandType.UNSUBSCRIBE_NOTIFICATION)
                    continuation.resume(Result.Success(Unit))
                }

                if (res.status.isPimsFailure()) { // PIMS unsubscription failure
                    MyMLogger.e(TAG,"Remote Notifications UnSubscription error " + res.error)
                    res.error?.let { error: PIMSError -> propagateError(error.toFailure()) }
                    continuation.resume(Result.Failure(res.error?.code, res.error?.label, SubError(res.error?.subCode?.code, res.error?.subCode?.label)))
                }
            }
        }
    }

    /**
     * Handles event replies on an active subscription. An error is propagated and ends processing;
     * otherwise a notification, if present, is posted as NotificationData.
     */
    private fun handlePimsEventResult(pimsResponse: PimsResponse<PIMSRemoteEventSubscribeData>) { // manage event
        pimsResponse.error?.let { error ->
            val failure = Failure(error.code, error.label, null, SubError(error.subCode?.code, error.subCode?.label))
            MyMLogger.e(TAG,"Remote handle Event Result : Error on notification $failure")
            propagateError(failure)
        }

        // Returns here whenever an error was present, after it was propagated above.
        pimsResponse.error?.let { return }

        pimsResponse.result.run {
            MyMLogger.d(TAG,"Remote handle Event Result : Get Notification successfully : $pimsResponse")
            if (pimsResponse.result.notification != null) {
                // Every event notification is posted with notification id 100.
                remoteCommandSubscription.remoteVehicleNotificationObservable.postValue(
                    NotificationData(
                        channelId = getNotificationChannelID(pimsResponse.result),
                        notificationId = 100,
                        title = getNotificationTitle(context, pimsResponse.result)
                    )
                )
            }
        }
    }

    /**
     * Subscribes to vehicle signals, which carry the outcome of commands sent by
     * sendRemoteCommand. It does not suspend: it returns at once, and the callback handles the
     * success reply, failures and every later signal.
     */
    private fun subscribeToRemoteSignal() {
        val params = hashMapOf<String, Any?>()

        // The pending entry has empty params and stays until the success reply, so a resend
        // subscribes again.
        pendingCommands[CommandType.SUBSCRIBE_SIGNAL] =
            PimsCommand(
                CommandType.SUBSCRIBE_SIGNAL,
                "pims.vehicle.signal",
                params
            )

        pims.subscribe("pims.vehicle.signal", params) { response: Map<String, Any> ->
            MyMLogger.v(TAG,"Signal response : $response")
            val res: PimsResponse<PIMSRemoteSignalSubscribeData> =
                Gson().fromJson(
                    Gson().toJson(response),
                    object : TypeToken<PimsResponse<PIMSRemoteSignalSubscribeData>>() {}.type
                )

            if (res.status.isPimsSuccess()) {
                MyMLogger.d(TAG,"Remote Signal Successfully Subscribed")
                pendingCommands.remove(CommandType.SUBSCRIBE_SIGNAL)
                isVehicleSubscribedToSignal = true
            }
            if (res.status.isPimsFailure()) {
                MyMLogger.e(TAG,"Remote Signal Subscription error : ${res.error}")
                res.error?.let { error: PIMSError ->  propagateError(error.toFailure()) }
            }
            if (res.status.isPimsResult()) { // callback Pims event handle result
                handlePimsSignalResult(res)
            }
        }
    }

    /**
     * Turns a signal into command status. An error marks the latest command FAILED; code 200
     * completes it; any other code is only logged.
     */
    private fun handlePimsSignalResult(pimsResponse: PimsResponse<PIMSRemoteSignalSubscribeData>) {

        pimsResponse.error?.let { error ->
            val failure = Failure(error.code, error.label, null, SubError(error.subCode?.code, error.subCode?.label))
            MyMLogger.e(TAG,"Remote Signal: Command error $failure")
            propagateError(failure)
            remoteCommandSubscription.remoteCommandStatusObservable.postValue(RemoteCommandResult(CommandStatus.FAILED, lastApiPimsVehicleCommandAction))
        }
        pimsResponse.error?.let { return }

        val signal = pimsResponse.result

        if (signal.code == 200) {
            // The finished command's pending entry is removed so that resendLastCommand does not
            // replay it; an entry that a later command of the same kind replaced stays.
            sentCommands.remove(pimsResponse.transactionId)?.let { pendingCommands.remove(it.type, it) }
            // Vehicle data carried by the signal is flagged as a command result before it is
            // posted.
            val vehicleLrr = signal.vehicle?.toLRRVehicleInformationMYM()?.apply {
                isCommandResult = true
            }
            // A charge schedule result goes through manageNeedStopChargeCase instead, which may
            // send a stop-charge command before any success is reported.
            if (lastApiPimsVehicleCommandAction == RemoteCommandType.CHARGE_SCHEDULE && vehicleLrr != null) {
                manageNeedStopChargeCase(vehicleInformation = vehicleLrr)

            } else {
                MyMLogger.d(TAG,"Remote Signal: Command Successfully executed")
                vehicleLrr?.let { remoteCommandSubscription.remoteVehicleInfoObservable.postValue(it) }
                // Horn and light report ONGOING first and SUCCESS only after
                // KOEUR_COMMAND_DELAY_DURATION, 10000 ms. Other commands report SUCCESS at once.
                if (lastApiPimsVehicleCommandAction == RemoteCommandType.HORN || lastApiPimsVehicleCommandAction == RemoteCommandType.LIGHT) {
                    handleOngoingCommand(KOEUR_COMMAND_DELAY_DURATION)
                } else {
                    remoteCommandSubscription.remoteCommandStatusObservable.postValue(RemoteCommandResult(CommandStatus.SUCCESS, lastApiPimsVehicleCommandAction))
                }
            }
        } else {
            MyMLogger.d(TAG,"Remote Signal: Command Status with code ${signal.code}")
        }
    }

    /**
     * After a charge schedule signal, sends a stop command when the car is plugged in, was STOPPED
     * before scheduling and preconditioning is not ENABLED; otherwise it reports success with the
     * vehicle data. Example: plugged in, previous state STOPPED, preconditioning not ENABLED, so
     * switchCharge(false) runs and no SUCCESS is posted here.
     */
    private fun manageNeedStopChargeCase(vehicleInformation: RemoteVehicleInformation) {
        val chargingInfo = vehicleInformation.electricEnergyInformation?.chargingInfo
        // in this case we have to stop charging because we are in a schedule charging process
        if (chargingInfo != null && chargingInfo.isPlugged && lastChargingState == RemoteChargingState.STOPPED && vehicleInformation.precondInformation?.preconditionState != RemotePrecondState.ENABLED) {
            // Stores the state now reported, or UNKNOWN when null, in place of the STOPPED that
            // scheduleCharging captured.
            lastChargingState = chargingInfo.chargingState ?: RemoteChargingState.UNKNOWN
            // switchCharge(false) sets the latest command to CHARGE_DEFERRED, so its own signal
            // takes the normal success path instead of returning here.
            scope.launch(Dispatchers.IO) {
                switchCharge(false)
            }
        } else {
            MyMLogger.d(TAG,"Remote Signal: Command Successfully executed")
            remoteCommandSubscription.remoteCommandStatusObservable.postValue(RemoteCommandResult(CommandStatus.SUCCESS, lastApiPimsVehicleCommandAction))
            remoteCommandSubscription.remoteVehicleInfoObservable.postValue(vehicleInformation)
        }
    }

    /**
     * Sends the unsubscribe only after an earlier subscription succeeded; a successful reply
     * clears the flag.
     */
    private fun unSubscribeFromRemoteSignal() {
        MyMLogger.d(TAG,"Unsubscribe to Remote Signal")
        if (isVehicleSubscribedToSignal) {
            val params = hashMapOf<String, Any?>()

            pendingCommands[CommandType.UNSUBSCRIBE_SIGNAL] =
                PimsCommand(
                    CommandType.UNSUBSCRIBE_SIGNAL,
                    "pims.vehicle.signal",
                    params
                )

            pims.unSubscribe("pims.vehicle.signal", params) { response: Map<String, Any> ->
                val res: PimsResponse<PIMSRemoteSignalSubscribeData> = Gson().fromJson(Gson().toJson(response), object : TypeToken<PimsResponse<PIMSRemoteSignalSubscribeData>>() {}.type)
                when {
                    res.status.isPimsSuccess() -> {
                        MyMLogger.d(TAG,"Remote Signal successfully unSubscribed")
                        pendingCommands.remove(CommandType.UNSUBSCRIBE_SIGNAL)
                        isVehicleSubscribedToSignal = false
                    }
                    else -> {
                        res.error?.let { error: PIMSError ->
                            MyMLogger.e(TAG,"Remote Signal unSubscription error $error")
                            propagateError(error.toFailure())
                        }
                    }
                }
            }
        }
    }

    /**
     * The command type is set before sendRemoteCommand, which posts SENDING tagged with it. A
     * false startNow is sent as a CHARGE_DEFERRED command.
     */
    override suspend fun switchCharge(startNow: Boolean) {
        MyMLogger.d(TAG,"Send ${(if (startNow) "Start" else "Stop")} Charging Command")
        lastApiPimsVehicleCommandAction =
            if (startNow) RemoteCommandType.CHARGE_START else RemoteCommandType.CHARGE_DEFERRED

        val params: HashMap<String, Any?> = hashMapOf(
            "action" to "charge",
            "startNow" to startNow
        )

        // commandToExecute must name the pending entry before sendRemoteCommand, which looks that
        // entry up to link it with the transaction id.
        commandToExecute = CommandType.CHARGE
        pendingCommands[CommandType.CHARGE] =
            PimsCommand(
                CommandType.CHARGE,
                "pims.vehicle.command",
                params
            )

        sendRemoteCommand(params)
    }

    /**
     * Captures the current charging state for manageNeedStopChargeCase, then sends a deferred-time
     * charge command with startNow true.
     */
    override suspend fun scheduleCharging(newTime: String) {
        MyMLogger.d(TAG,"Send Schedule Charging Command at $newTime")
        val vehicle = getVehicleInfoObservable().getValue()
        lastChargingState = vehicle?.electricEnergyInformation?.chargingInfo?.chargingState
        lastApiPimsVehicleCommandAction = RemoteCommandType.CHARGE_SCHEDULE

        val params: HashMap<String, Any?> = hashMapOf(
            "action" to "chargeDeferredTime",
            "deferredTime" to getPeriodOfTimeFromString(newTime),
            "startNow" to true,
            "checkStartCharge" to checkStartCharge
        )

        commandToExecute = CommandType.CHARGE
        pendingCommands[CommandType.CHARGE] =
            PimsCommand(
                CommandType.CHARGE,
                "pims.vehicle.command",
                params
            )

        sendRemoteCommand(params)
    }

    /**
     * The startNow value sent comes from the known preconditioning state when there is one: true
     * unless that state is ENABLED or FINISHED. The argument is used only when no state is known,
     * but the command type always follows the argument. Example: state ENABLED and argument true
     * sends startNow false, tagged PRECONDITIONING_START.
     */
    override suspend fun toggleImmediatePrecond(startNow: Boolean) {
        val preconditionning =
            remoteCommandSubscription.remoteVehicleInfoObservable.getValue()?.precondInformation

        val startNowFlag: Boolean = if (preconditionning != null) {
            preconditionning.preconditionState != RemotePrecondState.ENABLED && preconditionning.preconditionState != RemotePrecondState.FINISHED
        } else {
            startNow
        }

        val params = hashMapOf<String, Any?>().apply {
            lastApiPimsVehicleCommandAction =
                if (startNow) RemoteCommandType.PRECONDITIONING_START else RemoteCommandType.PRECONDITIONING_STOP

            put("action", "preconditioning")
            put("startNow", startNowFlag)
            // Known schedules are sent back as programs; with none known, an empty map is sent.
            put(
                "programs", preconditionning?.precondScheduling
                    ?.map { scheduling -> scheduling?.toMap() } ?: mapOf<String, Any?>()
            )
        }

        commandToExecute = CommandType.PRECONDITIONING
        pendingCommands[CommandType.PRECONDITIONING] =
            PimsCommand(
                CommandType.PRECONDITIONING,
                "pims.vehicle.command",
                params
            )

        sendRemoteCommand(params)
    }

    /**
     * Replaces the preconditioning programs and keeps the current on/off state: startNow is true
     * only when preconditioning is ENABLED now.
     */
    override suspend fun schedulePrecondition(programs: List<RemotePrecondScheduling>) {
        val params = hashMapOf<String, Any?>()
        val precondition =
            remoteCommandSubscription.remoteVehicleInfoObservable.getValue()?.precondInformation
        val started = precondition?.preconditionState == RemotePrecondState.ENABLED

        lastApiPimsVehicleCommandAction = RemoteCommandType.PRECONDITIONING_SCHEDULE
        params["action"] = "preconditioning"
        params["startNow"] = started
        params["programs"] = programs.map { it.toMap() }

        commandToExecute = CommandType.PRECONDITIONING
        pendingCommands[CommandType.PRECONDITIONING] =
            PimsCommand(
                CommandType.PRECONDITIONING,
                "pims.vehicle.command",
                params
            )

        sendRemoteCommand(params)
    }

    /**
     * Horn, light, lock and unlock all follow the same order: set the command type, name the
     * pending key, record the entry, then send.
     */
    override suspend fun sendHornCommand() {
        MyMLogger.d("Sending of horn Command")
        lastApiPimsVehicleCommandAction = RemoteCommandType.HORN
        val params = hashMapOf<String, Any?>("action" to "horn")
        commandToExecute = CommandType.HORN
        pendingCommands[CommandType.HORN] = PimsCommand(CommandType.HORN, "pims.vehicle.command", params)

        sendRemoteCommand(params)
    }

    override suspend fun sendLightCommand() {
        MyMLogger.d("Sending of light Command")
        lastApiPimsVehicleCommandAction = RemoteCommandType.LIGHT
        val params = hashMapOf<String, Any?>("action" to "warning")
        commandToExecute = CommandType.WARNING
        pendingCommands[CommandType.WARNING] = PimsCommand(CommandType.WARNING, "pims.vehicle.command", params)

        sendRemoteCommand(params)
    }

    override suspend fun sendLockCommand() {
        MyMLogger.d("Sending of lock Command")
        lastApiPimsVehicleCommandAction = RemoteCommandType.LOCK
        val params = hashMapOf<String, Any?>("action" to "doors", "doorState" to "lock")
        commandToExecute = CommandType.DOORS
        // Lock and unlock share the DOORS key, so a later door command replaces an earlier
        // unfinished one in the replay map.
        pendingCommands[CommandType.DOORS] = PimsCommand(CommandType.DOORS, "pims.vehicle.command", params)

        sendRemoteCommand(params)
    }

    override suspend fun sendUnlockCommand() {
        MyMLogger.d("Sending of unlock Command")
        lastApiPimsVehicleCommandAction = RemoteCommandType.UNLOCK
        val params = hashMapOf<String, Any?>("action" to "doors", "doorState" to "unlock")
        commandToExecute = CommandType.DOORS
        pendingCommands[CommandType.DOORS] = PimsCommand(CommandType.DOORS, "pims.vehicle.command", params)

        sendRemoteCommand(params)
    }

    /**
     * Posts SENDING, then sends the command; a failed send reply posts FAILED. The transaction id
     * returned by set is mapped to the pending command, so that command's code-200 signal can
     * clear it. A success reply only logs, because the result arrives by signal.
     */
    private fun sendRemoteCommand(params: HashMap<String, Any?>) {
        MyMLogger.d(TAG,"Sending Remote Command: ${params["action"]}")
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(RemoteCommandResult(CommandStatus.SENDING, lastApiPimsVehicleCommandAction))
        // Read before the call, so the entry linked to the transaction id is the one named now,
        // even if commandToExecute changes later.
        val command = commandToExecute?.let { pendingCommands[it] }
        pims.set("pims.vehicle.command", params) { response: Map<String, Any> ->
            val res: PimsResponse<Any> = Gson().fromJson(Gson().toJson(response), object : TypeToken<PimsResponse<Any>>() {}.type)

            when {
                res.status.isPimsSuccess() -> {
                    MyMLogger.d(TAG,"Remote command send successfully")
                }
                else -> {
                    res.error?.let { error: PIMSError ->
                        MyMLogger.e(TAG,"Remote command send error $error")
                        remoteCommandSubscription.remoteCommandStatusObservable.postValue(RemoteCommandResult(CommandStatus.FAILED, lastApiPimsVehicleCommandAction))
                        propagateError(error.toFailure())
                    }
                }
            }
        }.also { transactionId -> command?.let { sentCommands[transactionId] = it } }
    }

    /**
     * Replays each pending entry in turn by API name, rebuilding it through its original method.
     * Information, notification and VIN calls suspend until answered; command and signal calls
     * return at once. Iterating the concurrent map tolerates those calls removing or re-adding
     * entries.
     */
    override suspend fun resendLastCommand() {
        // Resend every command whose request has not succeeded yet
        pendingCommands.forEach { pendingCommand ->
            val command = pendingCommand.value
            MyMLogger.d(TAG,"Resend last command ${command.type}")
            when (command.api) {
                "pims.vehicle.informations" -> getRemoteVehicleInformation(refresh = command.params["action"] == "refresh")
                "pims.vehicle.command" -> {
                    // Set so that sendRemoteCommand links the new transaction id to this entry.
                    commandToExecute = command.type
                    sendRemoteCommand(command.params)
                }
                "pims.vehicle.event" -> {
                    if (command.type == CommandType.SUBSCRIBE_NOTIFICATION) {
                        pimsSubscribeToNotification(command.params)
                    } else {
                        pimsUnsubscribeToNotification(command.params)
                    }
                }
                "pims.vehicle.signal" -> {
                    if (command.type == CommandType.SUBSCRIBE_SIGNAL) {
                        subscribeToRemoteSignal()
                    } else {
                        unSubscribeFromRemoteSignal()
                    }
                }
                "pims.vehicle.vin" -> {
                    // The cast expects the entry's params to hold the VIN as a String.
                    val vin = command.params["vin"] as String
                    configureRemoteVehicle(vin)
                }
            }
        }
    }

    /**
     * Clears command tracking and observable state first, then unsubscribes from enabled
     * notifications and signals, and marks the VIN unconfigured last. The DEFAULT status also
     * stops a pending horn or light SUCCESS, which first checks that its ONGOING result is still
     * current.
     */
    override suspend fun resetRemoteVehicle() {
        MyMLogger.d(TAG,"Reset vehicle information")
        lastApiPimsVehicleCommandAction = RemoteCommandType.NONE
        pendingCommands.clear()
        sentCommands.clear()
        commandToExecute = null
        remoteCommandSubscription.remoteVehicleInfoObservable.postValue(null)
        remoteCommandSubscription.remoteCommandStatusObservable.postValue(
            RemoteCommandResult(
                CommandStatus.DEFAULT,
                lastApiPimsVehicleCommandAction
            )
        )
        // Copied to a list because unSubscribeToRemoteNotifications removes these types from the
        // live set.
        val remoteNotificationToUnSubscribe = enabledRemoteNotifications.toList()
        unSubscribeToRemoteNotifications(notificationToUnSubscribe = remoteNotificationToUnSubscribe)
        unSubscribeFromRemoteSignal()
        vinConfigured.set(false)
    }

    /**
     * Non-suspending entry point that runs the reset on this data source's scope and returns
     * before the reset finishes.
     */
    override fun deleteRemoteVehicle() {
        scope.launch { resetRemoteVehicle() }
    }

    /**
     * True only when the car is plugged in and charging is neither INPROGRESS nor FINISHED; false
     * when vehicle or charging information is missing.
     */
    private val checkStartCharge: Boolean
        get() {
            val vehicleInfo = getVehicleInfoObservable().getValue()
            return vehicleInfo?.electricEnergyInformation?.chargingInfo?.let {
                it.isPlugged && (it.chargingState != RemoteChargingState.INPROGRESS) && (it.chargingState != RemoteChargingState.FINISHED)
            } ?: false
        }

    /**
     * The two known event names map to localized strings. Any other name is shown as is, and a
     * null name as "Unknown".
     */
    private fun getNotificationTitle(
        context: Context,
        eventData: PIMSRemoteEventSubscribeData
    ): String {
        val cultureContext = context.toCultureContext()
        return when (eventData.notification) {
            "remoteChargeFinished" -> cultureContext.getString(R.string.LEV_Charge_Finished)
            "remoteChargeInterrupted" -> cultureContext.getString(R.string.LEV_Charge_Interrupted)
            else -> eventData.notification ?: "Unknown"
        }
    }

    /**
     * Chooses the channel from the same event names; unknown or null events use default_channel.
     */
    private fun getNotificationChannelID(eventData: PIMSRemoteEventSubscribeData): String {
        return when (eventData.notification) {
            "remoteChargeFinished" -> "CHARGE_FINISHED_NOTIFICATION_CHANNEL"
            "remoteChargeInterrupted" -> "INTERRUPTED_CHARGE_NOTIFICATION_CHANNEL"
            else -> "default_channel"
        }
    }

    /**
     * Publishes the failure, then re-posts the current vehicle information so its observers get a
     * new emission with unchanged data.
     */
    private fun propagateError(failure: Failure) {
        errorSubscription.notifierErrorObservable.postValue(failure)
        remoteCommandSubscription.remoteVehicleInfoObservable.postValue(getVehicleInfoObservable().getValue())
    }

    private fun Collection<RemoteEventType>.toPims() = map { it.value }

    /**
     * Returns true only on the first call for this instance, and only for the
     * customer-using-vehicle code, given directly or as the subcode of 2207. Every call clears the
     * first-time flag.
     */
    private fun isIgnoredError(error: PIMSError?): Boolean {
        return (subscribeFirstTime && (error?.code == RESULT_CUSTOMER_USING_VEHICLE ||
                error?.code == 2207 && error.subCode?.code == RESULT_CUSTOMER_USING_VEHICLE))
            .also { subscribeFirstTime = false }
    }

    private var subscribeFirstTime: Boolean = true

    /**
     * Posts ONGOING for the latest command and schedules SUCCESS after delay milliseconds.
     */
    private fun handleOngoingCommand(delay: Long) {
        val status = CommandStatus.ONGOING
        val ongoing = RemoteCommandResult(
            status,
            lastApiPimsVehicleCommandAction
        )

        remoteCommandSubscription.remoteCommandStatusObservable.postValue(ongoing)

        // SUCCESS is posted for this command only while its own ONGOING result is still the
        // current status, so a later command's status or resetRemoteVehicle's DEFAULT skips it.
        // This runs on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({
            if (remoteCommandSubscription.remoteCommandStatusObservable.getValue() === ongoing) {
                remoteCommandSubscription.remoteCommandStatusObservable.postValue(
                    RemoteCommandResult(
                        CommandStatus.SUCCESS,
                        ongoing.remoteCommandType
                    )
                )
            }
        }, delay)
    }
}

/**
 * Delay in milliseconds between the ONGOING and SUCCESS statuses for horn and light commands.
 */
const val KOEUR_COMMAND_DELAY_DURATION = 10000L //10 seconds
