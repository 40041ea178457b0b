/*
 * Translates errors from the strong-auth layer (SAError) and the authentication UI layer
 * (AuthentUIError) into the single AMError type, so callers handle one error model. Each function
 * is a when expression over the source error. Server errors keep their status and body.
 * Empty-input errors become MissingParams naming the field, and rejected inputs become
 * InvalidParams or a specific code error.
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.InvalidCauseEnum
import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.peldeto.mmx.authentication.strongauth.enums.SAError

/**
 * Has no else branch, so every SAError subtype must be listed for this to compile.
 * InvalidActivationCode and ServerRefusedSmsCode both collapse into SmsCodeInvalid, and
 * UnknownError keeps its description.
 */
internal fun SAError.toAMError(): AMError = when (this) {
	is SAError.CertificatePinningFailed -> AMError.CertificatePinningFailed
	is SAError.ServerRefusedPhoneNumber -> AMError.InvalidParams("phone number")
	is SAError.InvalidActivationCode -> AMError.SmsCodeInvalid
	is SAError.UserWithoutPhoneNumber -> AMError.UserWithoutPhoneNumber
	is SAError.ServerSmsCodeExpired -> AMError.SmsCodeExpired
	is SAError.ServerRefusedSmsCode -> AMError.SmsCodeInvalid
	is SAError.NeedStrongAuth -> AMError.NeedStrongAuth
	is SAError.ServerError -> AMError.ServerError(status, body)
	is SAError.NewPinSameOld -> AMError.NewPinSameOld
	is SAError.PhoneNumberEmpty -> AMError.MissingParams("phone number")
	is SAError.ActivationCodeEmpty -> AMError.MissingParams("activation code")
	is SAError.PinEmpty -> AMError.MissingParams("PIN")
	is SAError.ResetCodeEmpty -> AMError.MissingParams("reset code")
	is SAError.UnknownError -> AMError.UnknownError(description)
	is SAError.InWeboForbidden -> AMError.InWeboForbidden
	is SAError.InvalidPin -> AMError.InvalidParams("PIN")
	is SAError.InWeboForbidden -> AMError.InWeboForbidden
	is SAError.InWeboFailedSync -> AMError.InWeboFailedSync
	is SAError.InWeboNewPinSameOld -> AMError.InWeboNewPinSameOld
	is SAError.InWeboUnavailableService -> AMError.InWeboUnavailableService
	is SAError.InWeboNotActivate -> AMError.InWeboNotActivate
	is SAError.InWeboDisabledDevice -> AMError.InWeboDisabledDevice
	is SAError.InWeboInvalidState -> AMError.InWeboInvalidState
	is SAError.InWeboBlockedAccount -> AMError.InWeboBlockedAccount
	is SAError.InWeboVersionError -> AMError.InWeboVersionError
	is SAError.InWeboRefusedAccess -> AMError.InWeboRefusedAccess
	is SAError.Timeout -> AMError.Timeout
	is SAError.NetworkProblem -> AMError.NetworkProblem
}

/**
 * IdTokenExpired is reported as IdTokenInvalid, and NeedConfigSDK shares NeedBasicAuth with
 * NeedBasicAuthentication. Any subtype not listed here falls to the else branch.
 */
internal fun AuthentUIError.toAMError(): AMError = when (this) {
	is AuthentUIError.CertificatePinningFailed -> AMError.CertificatePinningFailed
	is AuthentUIError.ServerError -> AMError.ServerError(status, body)
	is AuthentUIError.NetworkError -> AMError.NetworkProblem
	is AuthentUIError.Timeout -> AMError.Timeout
	is AuthentUIError.IdTokenBadFormat -> AMError.IdTokenBadFormat
	is AuthentUIError.IdTokenExpired -> AMError.IdTokenInvalid
	is AuthentUIError.IdTokenInvalid -> AMError.IdTokenInvalid
	is AuthentUIError.InvalidReturn -> AMError.InvalidResponse(InvalidCauseEnum.NO_DATA)
	is AuthentUIError.NeedBasicAuthentication -> AMError.NeedBasicAuth
	is AuthentUIError.MissingParameter -> AMError.MissingParams(param)
	is AuthentUIError.InvalidParameter -> AMError.InvalidParams(param)
	is AuthentUIError.NeedConfigSDK -> AMError.NeedBasicAuth
	else -> AMError.UnknownError(this.message ?: "")
}
