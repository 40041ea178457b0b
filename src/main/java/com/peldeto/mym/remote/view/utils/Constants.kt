/*
 * Shared constants for the remote vehicle screens: command and notification delays, precondition
 * schedule limits, notification ids, a success code and vehicle type strings.
 */
package com.peldeto.mym.remote.view.utils

/**
 * The URL ends in "id=", so an application id must be appended to form a complete store link.
 */
const val PLAY_STORE_REDIRECTION_BASE_URL = "https://play.google.com/store/apps/details?id="
const val REMOTE_COMMAND_BLINK_HORN_DELAY = 10_000L
const val REMOTE_COMMAND_BLINK_LIGHT_DELAY = 10_000L
const val CLOSE_SYSTEM_NOTIFICATION_DELAY = 10_000

const val MAX_PRECOND_SCHEDULE = 4
const val MIN_TIME_ADD_PRECOND = 45

/**
 * The four ids must stay distinct, because Android replaces a posted notification that has the
 * same id.
 */
const val REMOTE_ACCESS_NOTIFICATION_HORN_ID = 701
const val REMOTE_ACCESS_NOTIFICATION_LIGHT_ID = 702
const val REMOTE_ACCESS_NOTIFICATION_LOCK_ID = 703
const val REMOTE_ACCESS_NOTIFICATION_UNLOCK_ID = 704
const val SUCCESS_PIMS_CODE = "200"
const val BEV = "BEV"
const val PHEV = "PHEV"
const val CAR_TYPE = "carType"
