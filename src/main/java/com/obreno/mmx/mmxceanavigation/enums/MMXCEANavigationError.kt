/*
 * Models a closed set of navigation errors, each pairing a numeric code from ErrorCode with a
 * fixed or built message. Cases without details are singletons, while cases carrying details
 * (parameter names, statuses, a wrapped AMError) are data classes, so they compare by value. The
 * base toString prints the subclass name, code and message, but data classes generate their own
 * toString because the base one is not final.
 */
package com.obreno.mmx.mmxceanavigation.enums

import com.obreno.mmx.authent.AMError

sealed class MMXCEANavigationError(
    val code: Int,
    val message: String
) {
    /**
     * Codes are not unique per case, so callers that need the exact case should match on type
     * rather than on code.
     */
    object ErrorCode {
        const val UNKNOWN_ERROR = 2000
        const val MISSING_PARAMETER_ERROR = 2101
        const val INVALID_PARAMETER_ERROR = 2102
        const val TIMEOUT_ERROR = 2201
        const val NETWORK_ERROR = 2202
        const val INVALID_RETURN_ERROR = 2203
        const val SERVER_ERROR = 2204
        const val CEA_ERROR = 2205
        const val COMPONENT_ERROR = 2207
        const val CERTIFICATE_PINNING_FAILED = 2208
        const val AUTHENTICATION_ERROR = 2301
        const val NEED_STRONG_AUTH = 2302
        const val SERVICE_ALREADY_STARTED = 2339
        const val PERMISSION_NOT_GRANTED_ERROR = 2340
        const val BLUETOOTH_DISABLED_ERROR = 2341
        const val SMARTPHONE_NOT_PAIRED = 2342
        const val NOT_CONFIGURED = 2344

        const val VIN_NOT_MATCH = 2304
        const val SERVICE_NOT_STARTED = 2367
        const val CEA_SERVICE_AVAILABILITY = 503
    }

    data class ComponentError(val root: AMError): MMXCEANavigationError(ErrorCode.COMPONENT_ERROR,"AuthentManager component error")
    object NeedBasicAuthentication: MMXCEANavigationError(ErrorCode.AUTHENTICATION_ERROR,"Need Basic Authentication")
    object NeedStrongAuth: MMXCEANavigationError(ErrorCode.NEED_STRONG_AUTH,"Need StrongAuth")
    data class MissingParams(val name: String): MMXCEANavigationError(ErrorCode.MISSING_PARAMETER_ERROR,"Missing $name parameter")
    data class InvalidParams(val name: String): MMXCEANavigationError(ErrorCode.INVALID_PARAMETER_ERROR,"Invalid $name parameter")
    object NetworkError: MMXCEANavigationError(ErrorCode.NETWORK_ERROR,"Network problem : No internet")
    /**
     * The message is built once at construction from the cause's message, e.g. "Invalid return: "
     * followed by that text.
     */
    data class InvalidResponse(val cause:InvalidCauseEnum): MMXCEANavigationError(ErrorCode.INVALID_RETURN_ERROR,"Invalid return: ${cause.message}")
    /**
     * Both VINs are kept only as fields, and the message does not include them.
     */
    data class VinNotMatch(val expected: String,val actual: String): MMXCEANavigationError(ErrorCode.VIN_NOT_MATCH,"VHL found has not the same VIN")
    object BluetoothPoweredOff: MMXCEANavigationError(ErrorCode.BLUETOOTH_DISABLED_ERROR,"Bluetooth need to be activated on the phone")
    /**
     * Overrides the generated toString to put code and message on one line and status and body on
     * the next.
     */
    data class ServerError(val status: Int, val body: String): MMXCEANavigationError(ErrorCode.SERVER_ERROR, "Server Error") {
        override fun toString(): String {
            return "$code | $message \n$status | $body"
        }
    }
    object SmartPhoneNotPaired: MMXCEANavigationError(ErrorCode.SMARTPHONE_NOT_PAIRED,"SmartPhone not paired with the vehicle")
    /**
     * As a plain class, two instances are never equal, so check it with an is test rather than ==.
     */
    class NotConfigured(name: String = "MMXCEANavigation"): MMXCEANavigationError(ErrorCode.NOT_CONFIGURED, "$name not configured")
    object Timeout: MMXCEANavigationError(ErrorCode.TIMEOUT_ERROR, "timeout")
    data class CEAError(val status: Int, val info: String, val subCode: Int? = null, val reason: String? = null): MMXCEANavigationError(ErrorCode.CEA_ERROR,"CEA Error")
    /**
     * A null customMessage is rendered by the template as "Unknown error, null".
     */
    data class UnknownError(val customMessage: String? = null): MMXCEANavigationError(ErrorCode.UNKNOWN_ERROR,"Unknown error, $customMessage")
    object CertificatePinningFailed: MMXCEANavigationError(ErrorCode.CERTIFICATE_PINNING_FAILED,"Certificate pinning failed")
    // Bluetooth Service Error
    object ServiceAlreadyStarted: MMXCEANavigationError(ErrorCode.SERVICE_ALREADY_STARTED,"Service already started")
    object ServiceNotStarted: MMXCEANavigationError(ErrorCode.SERVICE_NOT_STARTED,"Service not started")
    /**
     * This and PermissionBleScanError share code 2340 and differ only by type and message.
     */
    object PermissionBleConnectError: MMXCEANavigationError(ErrorCode.PERMISSION_NOT_GRANTED_ERROR,"Bluetooth connect permission not granted")
    object PermissionBleScanError: MMXCEANavigationError(ErrorCode.PERMISSION_NOT_GRANTED_ERROR,"Bluetooth scan permission not granted")
    
    /**
     * Only the singleton objects and NotConfigured use this format.
     */
    override fun toString(): String {
        return "${this::class.java.simpleName}(${code} | $message)"
    }
}
