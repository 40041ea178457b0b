/*
 * Lists the failure outcomes of the strong-authentication flow as a sealed set of singleton
 * objects plus two data classes that carry a payload, so a `when` over SAError can be exhaustive.
 * Every case is printed by the one toString at the end of the class.
 */
package com.peldeto.mmx.authentication.strongauth.enums

sealed class SAError {
    data class ServerError(val status: Int, val body: String) : SAError() {
        /**
         * Hands off to SAError.toString, because without this override the data class would
         * generate its own toString and skip the shared format.
         */
        override fun toString(): String = super.toString()
    }

    //region NetworkErrors
    object Timeout : SAError()
    object NetworkProblem : SAError()
    //endregion

    object NeedStrongAuth : SAError()

    object ServerRefusedPhoneNumber : SAError()
    object UserWithoutPhoneNumber : SAError()

    object ServerRefusedSmsCode : SAError()
    object ServerSmsCodeExpired: SAError()

    object ActivationCodeEmpty : SAError()
    object InvalidActivationCode : SAError()
    object PinEmpty : SAError()
    object InvalidPin : SAError()

    object NewPinSameOld : SAError()
    object ResetCodeEmpty : SAError()

    //region InWebo
    object InWeboRefusedAccess : SAError()
    object InWeboBlockedAccount : SAError()
    object InWeboDisabledDevice : SAError()
    object InWeboNotActivate : SAError()
    object InWeboFailedSync : SAError()
    object InWeboVersionError : SAError()
    object InWeboInvalidState : SAError()
    object InWeboUnavailableService : SAError()
    object InWeboNewPinSameOld : SAError()
    object InWeboForbidden : SAError()
    data class UnknownError(val description: String) : SAError() {
        /**
         * Same hand-off as in ServerError, so the description prints in the shared format.
         */
        override fun toString(): String = super.toString()
    }
    //endregion

    object PhoneNumberEmpty: SAError()

    object CertificatePinningFailed : SAError()

    /**
     * Objects print just their simple class name, such as Timeout, while ServerError(500, "x")
     * prints ServerError(status: 500, body: x).
     */
    override fun toString(): String {
        return when (this) {
            is ServerError -> "${javaClass.simpleName}(status: $status, body: $body)"
            is UnknownError -> "${javaClass.simpleName}(description: $description)"
            else -> javaClass.simpleName
        }
    }
}
