/*
 * Lists why a session ended as a sealed hierarchy, so a when over it can be exhaustive. Each
 * subclass fixes its own human-readable reasonString.
 */
package com.base.authentication.domain.entities

sealed class LogoutReason(val reasonString: String) {
    class TokenInvalid : LogoutReason("Token is invalid")
    class NeedGpdrValidation : LogoutReason("Need GPDR validation")
    class UserLogout : LogoutReason("User asked logout")
    /**
     * This is the only reason that carries an error message, which stays mutable through
     * LogoutReasonWithErrorMessage.
     */
    class AuthenticateUserFailure(override var errorMsg: String?) : LogoutReason("Authentification failed"),
        LogoutReasonWithErrorMessage
    class CertificateExpired : LogoutReason("Certificate is expired")
    class UserDeleted : LogoutReason("User asked delete his account")
    class AuthenticationCancelled : LogoutReason("User cancel the authentication")
}
