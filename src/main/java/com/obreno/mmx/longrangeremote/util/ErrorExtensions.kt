/*
 * Translates errors from the big-data and RCZ connectors into the module's own LRRError, so
 * callers handle a single error type. Each function is a when expression without an else branch,
 * so the compiler requires every source error case to be handled. Cases carry their payload
 * across, and the invalid-cause enums are converted value by value because each library defines
 * its own enum with the same names.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.bigdataconnector.models.BDCError
import com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum
import com.obreno.mmx.rczconnector.utils.RCZError

fun BDCError.toLRRError() = when (this) {
    is BDCError.ComponentError -> {
        LRRError.ComponentError(this.root)
    }

    BDCError.NeedBasicAuth -> {
        LRRError.NeedBasicAuth
    }

    BDCError.CertificatePinningFailed -> {
        LRRError.CertificatePinningFailed
    }

    BDCError.NeedStrongAuth -> {
        LRRError.NeedStrongAuth
    }

    is BDCError.InvalidParams -> LRRError.InvalidParams(name)

    is BDCError.InvalidResponse -> {
        LRRError.InvalidResponse(
            when (cause) {
                InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.PARSING_ERROR
                InvalidCauseEnum.NO_DATA -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.NO_DATA
                InvalidCauseEnum.INVALID -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.INVALID
                InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.INVALID_JSON
            }
        )
    }

    is BDCError.MissingParams -> LRRError.MissingParams(name)
    BDCError.NetworkProblem -> LRRError.NetworkProblem

    // Timeouts from different sources stay distinct only through their label: this one yields
    // "bigData", while RCZ gives "Command" or "RCZ".
    BDCError.TimeOut -> LRRError.TimeOut("bigData")

    is BDCError.Unknown -> LRRError.Unknown(customMessage)

    is BDCError.ServerError -> LRRError.ServerError(status, body)
}


fun RCZError.toLRRError() = when (this) {
    RCZError.CommandTimeout -> LRRError.TimeOut("Command")
    is RCZError.BrokerConnexionFailed -> LRRError.BrokerConnexionFailed()
    is RCZError.MissingParams -> LRRError.MissingParams(name)
    is RCZError.InvalidParams -> LRRError.InvalidParams(name)
    is RCZError.InvalidResponse -> {
        LRRError.InvalidResponse(
            when (cause) {
                com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.PARSING_ERROR
                com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.NO_DATA -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.NO_DATA
                com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.INVALID -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.INVALID
                com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.INVALID_JSON
            }
        )
    }
    RCZError.Timeout -> LRRError.TimeOut("RCZ")
    is RCZError.Unknown -> LRRError.Unknown(detail)
    // RCZ's NoInternet and the big-data NetworkProblem both end up as the same NetworkProblem
    // case.
    RCZError.NoInternet -> LRRError.NetworkProblem
    RCZError.NeedBasicAuth -> LRRError.NeedBasicAuth
    RCZError.NeedStrongAuth -> LRRError.NeedStrongAuth
    is RCZError.ServerError -> LRRError.ServerError(status, body ?: "")
    is RCZError.AuthentComponentError -> LRRError.ComponentError(root)
}
