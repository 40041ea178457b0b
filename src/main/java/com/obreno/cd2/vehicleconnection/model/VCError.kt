/*
 * Represents vehicle-connection failures as a closed set of error types, each carrying a numeric
 * code and a readable message fixed at construction. Failures with no context are singleton
 * objects, while those needing context are data classes whose extra fields may or may not appear
 * in the message. Codes come from private constants in the companion object.
 */
package com.obreno.cd2.vehicleconnection.model

sealed class VCError(val code: Int, val message: String) {

    // region General errors
    data class UnknownError(val customMessage: String? = null): VCError(UNKNOWN_ERROR,
        "Unknown error, ${customMessage}")

    object FactoryError: VCError(FACTORY_ERROR,
        "Cannot create CeaDeviceFactory")

    /**
     * When applicativeErrorCode is null, the elvis operator turns it into an empty string, so the
     * message ends right after the word code.
     */
    data class NoValueReceivedError(val name: String,
                                    val applicativeErrorCode: String? = null): VCError(
        NO_VALUE_RECEIVED,
        "No value received for $name with applicative error code ${applicativeErrorCode ?: ""}")

    object NoDeviceError: VCError(NO_DEVICE_ERROR,
        "No device found for this vehicle")

    object InvalidDeviceError: VCError(INVALID_DEVICE_ERROR,
        "Device associated with vehicle is not valid for this request")

    object NoAltranMessageFound: VCError(NO_ALTRAN_MESSAGE_FOUND,
        "No Altran message found for the trip")

    data class InvalidParameterError(val paramName: String): VCError(
        INVALID_PARAMETER_ERROR,
        "Invalid parameter: $paramName")

    /**
     * The protocol is kept only as a field, and the message text is the same for every protocol.
     */
    data class NoVinError(val protocol: VCProtocol): VCError(NO_VIN_ERROR,
        "Device with no VIN associated")

    data class PermissionError(val subCode: Int,
                               val reason: String?): VCError(
        PERMISSION_ERROR,
        "Permission error")
    // endregion

    // region CEA
    data class CeaError(val subCode: Int,
                        val reason: String?): VCError(CEA_ERROR,
        "CEA error")
    // endregion

    // region Altran
    data class AltranError(val subCode: Int,
                          val reason: String?): VCError(ALTRAN_ERROR,
        "Altran error")
    // endregion

    // region Token
    data class TokenError(val subCode: Int,
                          val reason: String?): VCError(TOKEN_ERROR,
        "Token error")
    // endregion

    // region Navigation
    data class NavigationError(val subCode: Int,
                          val reason: String?): VCError(NAVIGATION_ERROR,
        "Navigation error")
    // endregion

    companion object {
        private const val UNKNOWN_ERROR = 40000
        private const val FACTORY_ERROR = 40001
        private const val NO_VALUE_RECEIVED = 40002
        private const val NO_DEVICE_ERROR = 40003
        private const val INVALID_DEVICE_ERROR = 40004
        private const val NO_ALTRAN_MESSAGE_FOUND = 40005
        private const val INVALID_PARAMETER_ERROR = 40006
        private const val NO_VIN_ERROR = 40007
        private const val PERMISSION_ERROR = 40008
        // Each category error below has its own base code spaced a hundred apart; its subCode is
        // carried as a separate field and is never added to the base, so every CeaError reports
        // 40100.
        private const val CEA_ERROR = 40100
        private const val ALTRAN_ERROR = 40200
        private const val TOKEN_ERROR = 40300
        private const val NAVIGATION_ERROR = 40400
    }
}
