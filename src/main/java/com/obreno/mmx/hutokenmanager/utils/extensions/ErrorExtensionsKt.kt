/*
 * Translates authentication-layer errors into HUTError values; object cases map one to one, and
 * data cases carry their message, name, or status and body across.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.hutokenmanager.manager.models.HUTError

fun AMError.toHUTError(): HUTError = when(this) {
    AMError.NeedBasicAuth -> HUTError.NeedBasicAuth
    AMError.NeedStrongAuth -> HUTError.NeedStrongAuth
    is AMError.UnknownError -> HUTError.Unknown(this.message)
    is AMError.MissingParams -> HUTError.MissingParams(this.name)
    is AMError.InvalidParams -> HUTError.InvalidParams(this.name)
    AMError.Timeout -> HUTError.Timeout
    AMError.NetworkProblem -> HUTError.NetworkFailed
    is AMError.ServerError -> HUTError.ServerError(this.status, this.body)
    else -> HUTError.ComponentError(this)
}
