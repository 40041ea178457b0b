/*
 * Translates authentication-layer AMError values into CarKeyError, carrying over the message,
 * name, status and body, and maps the invalid-response cause enum value by value.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.InvalidCauseEnum
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.enums.InvalidCauseEnum as CarKeyInvalidCauseEnum

fun AMError.toCarKeyError(): CarKeyError = when (this) {
    is AMError.UnknownError -> CarKeyError.UnknownError(this.customMessage)
    is AMError.MissingParams -> CarKeyError.MissingParams(this.name)
    AMError.Timeout -> CarKeyError.Timeout
    AMError.NetworkProblem -> CarKeyError.NetworkError
    is AMError.ServerError -> CarKeyError.ServerError(this.status, this.body)
    AMError.NeedBasicAuth -> CarKeyError.NeedBasicAuthentication
    is AMError.InvalidResponse -> CarKeyError.InvalidResponse(
        when (this.cause) {
            InvalidCauseEnum.PARSING_ERROR -> CarKeyInvalidCauseEnum.PARSING_ERROR
            InvalidCauseEnum.NO_DATA -> CarKeyInvalidCauseEnum.NO_DATA
            InvalidCauseEnum.INVALID_JSON -> CarKeyInvalidCauseEnum.INVALID_JSON
            InvalidCauseEnum.INVALID -> CarKeyInvalidCauseEnum.INVALID
        }
    )
    else -> {
        CarKeyError.ComponentError(this)
    }
}
