/*
 * Holds integer error codes as compile-time constants in an internal object nested inside a public
 * one, so the codes are reachable only within the module. The values fall in three blocks:
 * 2329–2336, 2358–2362 and 2380–2382.
 */
package com.obreno.mmx.longrangeremote.util

/**
 * RTLite error wrapper
 */
object RTLiteError {

    /**
     * Error codes
     */
    internal object ErrorCode {
        const val SEV_NOT_STOP_ERROR = 2329
        const val IMMEDIATE_CHARGING_DISCARDED_STANDBY = 2330
        const val IMMEDIATE_CHARGING_DISCARDED_ALREADY_ONGOING = 2331
        const val IMMEDIATE_CHARGING_DISCARDED_COMMUNICATION_PROBLEM = 2332
        const val IMMEDIATE_PRECONDITIONING_DISCARDED_ALREADY_ONGOING = 2333
        const val IMMEDIATE_PRECONDITIONING_DISCARDED_COMMUNICATION_PROBLEM = 2334
        const val STOP_PRECONDITIONING_DISCARDED_SEV_NOT_STOP = 2335
        const val STOP_PRECONDITIONING_DISCARDED_NOT_ONGOING = 2336
        const val ALL_VEHICLE_DOORS_ARE_UNLOCKED = 2360
        const val ALL_VEHICLE_DOORS_ARE_LOCKED = 2361
        const val LOCK_UNLOCK_REQUEST_DISCARDED_DUE_TO_DOOR_OPEN = 2362
        /**
         * These two are numbered below the lock and unlock codes despite being listed after them;
         * every constant here still has a distinct value.
         */
        const val HORN_REQUEST_EXECUTED_WITH_SUCCESS_EARLIER_WAIT_TO_SEND_NEW_ONE = 2358
        const val LIGHT_REQUEST_EXECUTED_WITH_SUCCESS_EARLIER_WAIT_TO_SEND_NEW_ONE = 2359
        const val DOORS_RESPONSE_REQUEST_REFUSED = 2380
        const val DOORS_RESPONSE_UNKNOWN_REASON = 2381
        const val DOORS_RESPONSE_CID_INSIDE = 2382
    }
}
