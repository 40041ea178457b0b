package com.obreno.mmx.rczconnector.utils

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.InvalidCauseEnum
import com.obreno.mmx.hutokenmanager.manager.models.HUTError

/**
 * Mapeo de errores de AuthentManager a errores de RCZ
 *
 * Los errores sin mapeo directo se envuelven en RCZError.AuthentComponentError.
 */
fun AMError.toRCZError(): RCZError = when (this) {
    // Errores de parámetros - mapear directamente
    is AMError.MissingParams -> RCZError.MissingParams(this.name)
    is AMError.InvalidParams -> RCZError.InvalidParams(this.name)

    // Authentication errors - mapear directamente

    AMError.NeedBasicAuth ->
        RCZError.NeedBasicAuth

    // Singleton errors are matched by equality rather than `is`, and each maps to the matching
    // RCZError singleton.
    AMError.NeedStrongAuth ->
        RCZError.NeedStrongAuth

    // Server errors - mapear directamente
    is AMError.ServerError -> RCZError.ServerError(this.status, this.body)

    // Network errors - mapear directamente
    AMError.Timeout -> RCZError.Timeout
    AMError.NetworkProblem -> RCZError.NoInternet

    // Invalid response - mapear directamente
    is AMError.InvalidResponse -> {
        // There is no else branch, so adding a constant to the authent InvalidCauseEnum stops this
        // from compiling until it is mapped here.
        val mappedCause = when (this.cause) {
            // Fully qualified because both enums are named InvalidCauseEnum and only the authent
            // one is imported.
            InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.PARSING_ERROR
            InvalidCauseEnum.NO_DATA -> com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.NO_DATA
            InvalidCauseEnum.INVALID -> com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.INVALID
            InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.INVALID_JSON
        }
        RCZError.InvalidResponse(mappedCause)
    }

    // Unknown error - mapear directamente
    is AMError.UnknownError -> RCZError.Unknown(this.message)

    // Cualquier otro error de Authent sin mapeo directo
    else -> RCZError.AuthentComponentError(this)
}

/**
 * Mapeo de errores de HUTTokenManager a errores de RCZ
 */
fun HUTError.toRCZError(): RCZError = when (this) {
    is HUTError.MissingParams -> RCZError.MissingParams(this.name)
    is HUTError.InvalidParams -> RCZError.InvalidParams(this.name)

    // Authentication errors
    HUTError.NeedBasicAuth -> RCZError.NeedBasicAuth
    HUTError.NeedStrongAuth -> RCZError.NeedStrongAuth

    // Server errors
    is HUTError.ServerError -> RCZError.ServerError(this.status, this.body)

    // Network errors
    HUTError.Timeout -> RCZError.Timeout
    // This when has no else, so a new HUTError case will not compile until it gets a branch.
    // NetworkFailed becomes NoInternet, just as AMError.NetworkProblem does.
    HUTError.NetworkFailed -> RCZError.NoInternet

    // Component errors
    is HUTError.ComponentError -> RCZError.AuthentComponentError(this.root)

    // Unknown errors
    is HUTError.Unknown -> RCZError.Unknown(this.message)

    // Certificate pinning failure or authent not configured
    HUTError.CertificatePinningFailed,
    HUTError.AuthentNotConfigured -> RCZError.Unknown(this.message)
}
