/*
 * Models car key failures as a sealed set of kinds, each carrying a numeric code and a readable
 * message. Parameterised kinds build their message from the value they carry. A single toString in
 * the base class formats every kind, adding extra fields for a few of them. Top-level constants
 * repeat the same codes as plain integers for callers that only see the number.
 */
package com.obreno.mmx.carKey.enums

import com.obreno.mmx.authent.AMError

sealed class CarKeyError(val code: Int, val message: String) {
    object NeedBasicAuthentication : CarKeyError(2301, "Need Basic Authentication")
    object CertificatePinningFailed : CarKeyError(2208, "Certificate pinning failed")
    /**
     * Each data subclass routes toString back to the base version, which replaces the generated
     * data-class text; for example MissingParams("vin") prints "MissingParams(2101, Missing vin
     * parameter)".
     */
    data class MissingParams(val name: String) : CarKeyError(2101, "Missing $name parameter") {
        override fun toString() = super.toString()
    }
    data class InvalidParams(val name: String) : CarKeyError(2102, "Invalid $name parameter") {
        override fun toString() = super.toString()
    }
    object NetworkError : CarKeyError(2202, "Network problem : No internet")
    /**
     * The message appends the cause's own message text after "Invalid return: ".
     */
    data class InvalidResponse(val cause: InvalidCauseEnum) : CarKeyError(2203, "Invalid return: ${cause.message}") {
        override fun toString() = super.toString()
    }
    data class ServerError(val status: Int, val body: String) : CarKeyError(2204, "Server Error") {
        override fun toString() = super.toString()
    }
    object BluetoothPoweredOff : CarKeyError(2341, "Bluetooth need to be activated on the phone")
    object SmartPhoneNotPaired : CarKeyError(2342, "SmartPhone not paired with the vehicle")
    object NotConfigured : CarKeyError(2344, "CarKey not configured")
    object Timeout : CarKeyError(2201, "timeout")
    data class CEAError(val status: Int, val info: String) : CarKeyError(2205, "CEA Error") {
        override fun toString() = super.toString()
    }
    /**
     * The custom text is interpolated as is, so with the default null the message reads "Unknown
     * error, null".
     */
    data class UnknownError(val customMessage: String? = null) : CarKeyError(2000, "Unknown error, $customMessage") {
        override fun toString() = super.toString()
    }
    object InvalidKeyCarPosition : CarKeyError(2354, "Invalid key car position")
    object InvalidSignature : CarKeyError(2355, "Invalid signature")
    object InvalidTimestamp : CarKeyError(2356, "Invalid timestamp")
    object OwnerError: CarKeyError(2323, "You aren't the owner of this vehicle")
    /**
     * This permission error and the scan one below share code 2340, so the code alone does not
     * tell them apart; compare the object or its message.
     */
    object PermissionBleConnectError: CarKeyError(2340, "Bluetooth connect permission not granted")
    object PermissionBleScanError: CarKeyError(2340, "Bluetooth scan permission not granted")
    data class ComponentError(val error: AMError) : CarKeyError(2207, "AuthentManager error") {
        override fun toString() = super.toString()
    }
    /**
     * Only ComponentError, CEAError and ServerError show their extra fields; ServerError(500, "x")
     * prints "ServerError(code: 2204, message: Server Error, status: 500, body: x)", while objects
     * print their class name, code and message.
     */
    override fun toString(): String {
        return if (this is ComponentError) {
            "${this::class.java.simpleName}(error: $error)"
        } else if (this is CEAError) {
            "${this::class.java.simpleName}(code: $code, message: $message, status: $status, info: $info)"
        } else if (this is ServerError) {
            "${this::class.java.simpleName}(code: $code, message: $message, status: $status, body: $body)"
        } else {
            "${this::class.java.simpleName}($code, $message)"
        }
    }
}

/**
 * These match the codes passed to the subclasses above; AUTHENTICATION_ERROR is the code of
 * NeedBasicAuthentication.
 */
const val UNKNOWN_ERROR                 = 2000
    const val MISSING_PARAMETER_ERROR       = 2101
    const val INVALID_PARAMETER_ERROR       = 2102
const val TIMEOUT_ERROR                 = 2201
const val NETWORK_ERROR                 = 2202
    const val INVALID_RETURN_ERROR          = 2203
    const val SERVER_ERROR                  = 2204
    const val CEA_ERROR                     = 2205
const val COMPONENT_ERROR               = 2207
const val CERTIFICATE_PINNING_FAILED    = 2208

const val AUTHENTICATION_ERROR          = 2301

const val OWNER_ERROR                   = 2323

/**
 * Covers both the connect and the scan permission errors.
 */
const val PERMISSION_NOT_GRANTED_ERROR  = 2340
const val BLUETOOTH_DISABLED_ERROR      = 2341
const val SMARTPHONE_NOT_PAIRED         = 2342
const val NOT_CONFIGURED                = 2344

const val INVALID_CAR_KEY_POSITION_ERROR= 2354
const val INVALID_SIGNATURE             = 2355
const val INVALID_TIMESTAMP             = 2356
