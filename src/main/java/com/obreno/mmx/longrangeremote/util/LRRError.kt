/*
 * Defines the closed set of errors the long-range remote layer reports, each with a numeric code
 * and a readable message. Most cases are singletons with fixed values. A few take constructor
 * arguments that feed the message or add detail. The deferred charging, get-or-refresh and polling
 * timeout cases are plain classes, so each use creates a new instance. Several codes are shared
 * across cases, so only the type reliably tells errors apart. The default string form is "code |
 * message", and some cases replace it.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum
import com.obreno.mmx.rczconnector.bo.charging.ChargingResponseError
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningResponseError
import com.obreno.mmx.rczconnector.utils.Constants

/**
 * Because the class is sealed, a `when` over LRRError can be exhaustive. Each constructor call
 * fixes code, while message is open so a subclass may replace it.
 */
sealed class LRRError(val code: Int, open val message: String) {

    /**
     * For NotConfigured this gives "2344 | LongRangeRemote not configured". A data subclass gets a
     * generated toString instead, unless it declares its own as several below do.
     */
    override fun toString(): String {
        return "$code | $message"
    }

    /////////// Configuration Error //////////
    object NotConfigured : LRRError(2344, "LongRangeRemote not configured")
    object NeedBasicAuth : LRRError(2301, "Need APIC Token")
    object NeedStrongAuth : LRRError(2302, "Need StrongAuth")

    ////////// Api Mq Error ///////////
    data class ServerError(val status: Int, val body: String) : LRRError(2204, "Server error") {
        /**
         * Adds the status and raw body on a second line, so ServerError(500, "oops") prints "2204
         * | Server error \n500 | oops".
         */
        override fun toString(): String {
            return "$code | $message \n$status | $body"
        }
    }

    ////////////////////////////////////
    ///////// Charging Error ///////////
    ////////////////////////////////////
    object ChargingResponse : LRRError(
        ChargingResponseError.CHARGING_DEFERRED_HOURS_NEED_UPDATED.code,
        ChargingResponseError.CHARGING_DEFERRED_HOURS_NEED_UPDATED.message
    )

    /**
     * Codes 2330 to 2332 separate three reasons an immediate charging request was discarded.
     */
    object ChargingStandByError : LRRError(
        2330,
        "Immediate charging request discarded due to charging system in standby."
    )

    object ChargingAlreadyOnGoingError : LRRError(
        2331,
        "Immediate charging request discarded due to charging already ongoing."
    )

    object ChargingCommunicationProblem : LRRError(
        2332,
        "Immediate charging request discarded due to communication problem with charging system."
    )

    /**
     * Code 2329 is reused by the SEV-not-STOP cases for preconditioning, lock, unlock, horn and
     * light, and by WakeUpError. The code alone therefore does not show which request failed.
     */
    object ChargingSevNotStopError :
        LRRError(2329, "Immediate charging request discarded due to SEV different than STOP.")

    /**
     * Code and message are read from Constants rather than fixed here.
     */
    object ChargingHmiStateError : LRRError(
        Constants.CODE_RCZ_HMI_STATE,
        Constants.MSG_RCZ_HMI_STATE
    )

    /**
     * The caller supplies both code and message. The explicit toString keeps the "code | message"
     * form instead of the generated data-class text, and the private properties are reached only
     * through code and message.
     */
    data class ChargingDeferredFailure(private val failureCode: Int, private val msg: String) : LRRError(failureCode, msg) {
        override fun toString(): String {
            return "$failureCode | $msg"
        }
    }

    /**
     * This is a class, not an object, so each instance is distinct and == compares identity. Match
     * it with `is` rather than equality.
     */
    class DeferredCharging : LRRError(2337, "Charging Deferred Hours need to be update")

    /////////////////////////////////////////////
    /////////// preconditioning error ///////////
    /////////////////////////////////////////////
    object PrecondSevNotStopError : LRRError(2329, "Immediate preconditioning request discarded due to SEV different than STOP.")
    object PrecondAlreadyOnGoing : LRRError(2333, "Immediate preconditioning request discarded due to preconditioning already ongoing.")
    object PrecondCommunicationProblem : LRRError(
        2334,
        "Immediate preconditioning request discarded due to communication problem with preconditioning system."
    )

    object StopPrecondSevNotStop : LRRError(2335, "Stop preconditioning request discarded due to SEV different than STOP.")
    object StopPrecondAlreadyOnGoing : LRRError(2336, "Stop preconditioning request discarded due to preconditioning not running.")
    /**
     * ChargingResponse reads the enum's code, but this case reads clientValue from the
     * preconditioning enum.
     */
    object PreconditioningResponse : LRRError(
        PreconditioningResponseError.PRECONDITIONING_PROGRAM_NEED_UPDATED.clientValue,
        PreconditioningResponseError.PRECONDITIONING_PROGRAM_NEED_UPDATED.message
    )

    /////////////////////////////////////////////
    ////////// Unlock-lock doors errors /////////
    /////////////////////////////////////////////
    object AllVHLDoorsUnlockedError : LRRError(2360, "All vehicle's doors are unlocked")
    object AllVHLDoorsLockedError : LRRError(2361, "All vehicle's doors are locked")
    object NeedToUpdateDoorStateError : LRRError(2357, "Doors state need to be update")

    object LockSevNotStopError : LRRError(2329, "Immediate lock doors request discarded due to SEV different than STOP.")
    object LockDoorOpenError : LRRError(2362, "Lock request discarded due to door open")
    /**
     * Code 2362 is shared by the door-open, refused and unknown-reason cases for both lock and
     * unlock. Only the type and message tell them apart.
     */
    object LockRequestRefusedError : LRRError(2362, "Lock request is refused")

    object UnlockSevNotStopError : LRRError(2329, "Immediate unlock doors request discarded due to SEV different than STOP.")
    object UnlockDoorOpenError : LRRError(2362, "Unlock request discarded due to door open")
    object UnlockRequestRefusedError : LRRError(2362, "Unlock request is refused")
    object UnknownReasonError : LRRError(2362, "Unknown reason")
    /**
     * Lock and unlock also share 2382 for the CID-inside refusal.
     */
    object LockCidInsideError : LRRError(2382, "Lock request is refused (CID Inside)")
    object UnlockCidInsideError : LRRError(2382, "Unlock request is refused (CID Inside)")

    /////////////////////////////////////////////
    //////////////////// wake-up ////////////////
    /////////////////////////////////////////////
    object WakeUpError : LRRError(2329, "ERROR")

    /////////////////////////////////////////////
    ///////////// light and horn request ////////
    /////////////////////////////////////////////
    object HornSevNotStopError : LRRError(2329, "Immediate horn request discarded due to SEV different than STOP.")
    /**
     * Codes 2358 and 2359 mark a horn or light request sent again after an earlier one succeeded.
     */
    object HornTimeError : LRRError(2358, "Horn request have been execute with success earlier wait to send new one")
    object LightSevNotStopError : LRRError(2329, "Immediate light request discarded due to SEV different than STOP")
    object LightTimeError : LRRError(2359, "Light request have been execute with success earlier wait to send new one")

    /////////////////////////////////////////////
    ////////////////// GETORREFRESH /////////////
    /////////////////////////////////////////////
    class GetOrRefreshPending : LRRError(2351, "ERROR : A get or a refresh is already pending")
    ////////////////////////////////////////////
    ///////////////////// COMMAND //////////////
    ////////////////////////////////////////////
    object CommandOngoing : LRRError(2353, "Command can't be execute, another command are ongoing")

    // Generic tools
    class PollingTimeOut : LRRError(2201, "Polling Timeout")

    object NetworkProblem : LRRError(2202, "Network problem: No internet")

    // data class
    data class TimeOut(val origin: String) : LRRError(2201, "$origin timeout")
    /**
     * Prints only the description, so Unknown("boom") gives "Unknown(description=boom)" and
     * neither code 2000 nor the message appears.
     */
    data class Unknown(val description: String) : LRRError(2000, "Unknown error") {
        override fun toString(): String {
            return "Unknown(description=$description)"
        }
    }

    /**
     * Without this override the data class would print "MissingParams(name=...)". With it,
     * MissingParams("vin") prints "2101 | Missing vin parameter".
     */
    data class MissingParams(val name: String) : LRRError(2101, "Missing $name parameter") {
        override fun toString(): String {
            return "$code | $message"
        }
    }

    /**
     * This restores the same "code | message" form, so InvalidParams("pin") gives "2102 | Invalid
     * pin parameter".
     */
    data class InvalidParams(val name: String) : LRRError(2102, "Invalid $name parameter") {
        override fun toString(): String {
            return "$code | $message"
        }
    }

    /**
     * Like TimeOut and the other data cases with no toString of their own, this prints the
     * generated form, such as InvalidResponse(cause=...), without the code. The cause is built
     * into message through its own string form.
     */
    data class InvalidResponse(val cause: InvalidCauseEnum) : LRRError(2203, "Invalid return: $cause")

    /**
     * The wrapped AMError is kept in root but left out of the fixed message. It shows only in the
     * generated string form or by reading root.
     */
    data class ComponentError(val root: AMError) : LRRError(2207, "AuthentManager component error")

    /**
     * detail defaults to null and is never part of the message.
     */
    data class BrokerConnexionFailed(val detail: String? = null) : LRRError(2377, "Broker connexion failed")

    object CertificatePinningFailed : LRRError(2208, "Certificate pinning failed")
}
