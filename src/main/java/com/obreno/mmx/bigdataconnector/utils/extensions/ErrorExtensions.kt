/*
 * Converts an authentication-layer AMError into the connector's own BDCError. Singleton cases are
 * matched by equality and data-carrying cases by type, with their message, name, status, body or
 * cause carried into the matching BDCError. Any AMError not listed falls to the else branch and is
 * wrapped whole in ComponentError.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.InvalidCauseEnum
import com.obreno.mmx.bigdataconnector.models.BDCError

/**
 * Transform an [AMError] into a [BDCError].
 */
internal fun AMError.toBDCError(): BDCError {

    return when (this) {
        AMError.NeedStrongAuth -> BDCError.NeedStrongAuth
        is AMError.UnknownError -> BDCError.Unknown(this.message)
        is AMError.MissingParams -> BDCError.MissingParams(this.name)
        is AMError.InvalidParams -> BDCError.InvalidParams(this.name)
        AMError.Timeout -> BDCError.TimeOut
        AMError.NetworkProblem -> BDCError.NetworkProblem
        is AMError.ServerError -> BDCError.ServerError(this.status, this.body)
        is AMError.InvalidResponse -> BDCError.InvalidResponse(
            when (this.cause) {
                // Both enums share the simple name InvalidCauseEnum, so the target is fully
                // qualified; each constant maps to the same-named constant.
                InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum.PARSING_ERROR
                InvalidCauseEnum.NO_DATA -> com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum.NO_DATA
                InvalidCauseEnum.INVALID -> com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum.INVALID
                InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum.INVALID_JSON
            }
        )
        AMError.NeedBasicAuth -> BDCError.NeedBasicAuth
        else -> BDCError.ComponentError(this)
    }
}
