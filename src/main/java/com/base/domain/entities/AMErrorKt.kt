/*
 * Rebuilds an AMError from a code and its label, returning singleton objects by code and pulling
 * the arguments of parameterised errors from the label's space-separated words; JvmName exposes it
 * to Java as AMErrorKt.getAMErrorType.
 */
@file:JvmName("AMErrorKt")

package com.base.domain.entities

import com.obreno.mmx.authent.enums.InvalidCauseEnum

/**
 * Any unmatched code, 2204 included, becomes UnknownError holding the label's third word, so
 * "Unknown error, timeout" gives "timeout".
 */
fun getAMErrorType(code: Int, label: String): AMError {
    return when (code) {
        2101 -> AMError.MissingParams(label.split(" ")[1])
        2102 -> AMError.InvalidParams(label.split(" ")[1])
        2208 -> AMError.CertificatePinningFailed
        2344 -> AMError.NotConfigured(label.split(" ")[0])
        // For "login is deprecated since 2.0", the words at index 0 and 4 give "login" and "2.0";
        // a shorter label throws IndexOutOfBoundsException.
        2351 -> AMError.DeprecatedMethod(
            label.split(" ")[0],
            label.split(" ")[4]
        )
        2301 -> AMError.NeedBasicAuth
        2302 -> AMError.NeedStrongAuth
        2201 -> AMError.Timeout
        2202 -> AMError.NetworkProblem
        // valueOf throws IllegalArgumentException when the third word is not an InvalidCauseEnum
        // constant name.
        2203 -> AMError.InvalidResponse(InvalidCauseEnum.valueOf(label.split(" ")[2]))

        2305 -> AMError.SmsCodeInvalid
        2306 -> AMError.SmsCodeExpired
        2307 -> AMError.UserWithoutPhoneNumber

        2308 -> AMError.InWeboRefusedAccess
        2309 -> AMError.InWeboVersionError
        2310 -> AMError.InWeboBlockedAccount
        2311 -> AMError.InWeboInvalidState
        2312 -> AMError.InWeboDisabledDevice
        2313 -> AMError.InWeboNotActivate
        2314 -> AMError.InWeboUnavailableService
        2315 -> AMError.NewPinSameOld
        2316 -> AMError.InWeboFailedSync
        2317 -> AMError.InWeboForbidden
        2318 -> AMError.IdTokenInvalid
        2319 -> AMError.IdTokenBadFormat

        else  -> AMError.UnknownError(label.split(" ")[2])
    }
}
