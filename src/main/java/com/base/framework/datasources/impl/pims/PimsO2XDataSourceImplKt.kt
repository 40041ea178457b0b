/*
 * Private constants: string keys and words, the vin parameter name, six PIMS API names and three
 * Float timeout values. Because they are private, they can be used only inside this file.
 */
package com.base.framework.datasources.impl.pims

private const val RECEPTION = "reception"
private const val LOOSE_CONNECTION = "looseConnection"
private const val FIRST_TIME = "firstTime"
private const val STARTED = "started"
private const val ACTIVITY = "activity"
private const val STATUS = "status"
private const val ACTION_TYPE = "actionType"
private const val CHANGE_STATUS = "changeStatus"
private const val SCAN = "scan"
private const val PARAMETERS = "parameters"
private const val DISCONNECTED = "disconnected"
private const val O2X = "O2X"
/**
 * Two spellings of one word, with and without an underscore, are kept as separate constants.
 */
private const val CANTCHARGE = "cantcharge"
private const val CANT_CHARGE = "cant_charge"

/**
 * The three timeout values are Float literals, ordered from largest to smallest as SCAN,
 * LOOSE_CONNECTION, CHANGE_STATUS.
 */
private const val LOOSE_CONNECTION_TIMEOUT: Float = 5000f
private const val CHANGE_STATUS_TIMEOUT: Float = 2100f
private const val SCAN_TIMEOUT: Float = 20000f

private const val VIN = "vin"
private const val API_PIMS_VEHICLE_EVENT = "pims.vehicle.event"
private const val API_PIMS_VEHICLE_SERVICES = "pims.vehicle.services"
private const val API_PIMS_VEHICLE_VIN = "pims.vehicle.vin"
private const val API_PIMS_VEHICLE_INFORMATIONS = "pims.vehicle.informations"
private const val API_PIMS_VEHICLE_TIMEOUT = "pims.vehicle.timeout"
private const val API_PIMS_VEHICLE_CLEAR_DATA = "pims.vehicle.cleardata"
