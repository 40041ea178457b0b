package com.peldeto.mym.remote.framework.datasources

import com.base.features.remote.model.RemoteChargingState
import com.base.features.remote.model.RemoteCommandType
import com.base.features.remote.model.RemoteEventType

/**
 * Status code treated as success for a PIMS command.
 */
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
 * Top-level state, shared by every instance for the process lifetime; recreating the data source
 * does not reset it.
 */
internal var isVehicleSubscribedToSignal = false
internal var lastChargingState: RemoteChargingState? = null
/**
 * Stays NONE until a command action is recorded.
 */
internal var lastApiPimsVehicleCommandAction: RemoteCommandType =
    RemoteCommandType.NONE
/**
 * A set, so enabling the same event type twice keeps a single entry.
 */
internal val enabledRemoteNotifications = mutableSetOf<RemoteEventType>()
