/*
 * Maps each TokenType case to the PIMSNotification values that describe its state: needed,
 * available, refresh needed, download failed, or the pair produced for a token request. Each
 * function logs the receiver at verbose level, picks its result with a `when` over the TokenType
 * subtypes, and logs that result at debug level before returning it. The functions share no state
 * and need no call order. Types that match no listed case fall back to PIMSNotification.Unknown,
 * to null for refresh, or to an empty list for requests.
 */
package com.obreno.mmx.foundation.extensions

import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.tools.PIMSNotification
import com.obreno.mmx.foundation.tools.TokenType

/**
 * Builds a two-element list for each of the seven handled types: Available first, then a
 * DownloadFailed built without an error argument. For example, CVSToken yields
 * [CVSToken.Available, CVSToken.DownloadFailed()]. Any other type leaves the list empty, so
 * callers get an empty list rather than Unknown.
 */
internal fun TokenType.requestTokenNotifications(): List<PIMSNotification> {
    PIMSLogger.v("tokenType: $this")
    val result = mutableListOf<PIMSNotification>()

    when (this) {
        is TokenType.OTPToken -> {
            result += PIMSNotification.OTPToken.Available
            result += PIMSNotification.OTPToken.DownloadFailed()
        }
        is TokenType.CVSToken -> {
            result += PIMSNotification.CVSToken.Available
            result += PIMSNotification.CVSToken.DownloadFailed()
        }
        is TokenType.CEATokenV1 -> {
            result += PIMSNotification.CEATokenV1.Available
            result += PIMSNotification.CEATokenV1.DownloadFailed()
        }
        is TokenType.CEATokenV2 -> {
            result += PIMSNotification.CEATokenV2.Available
            result += PIMSNotification.CEATokenV2.DownloadFailed()
        }
        is TokenType.RCZToken -> {
            result += PIMSNotification.RCZToken.Available
            result += PIMSNotification.RCZToken.DownloadFailed()
        }
        is TokenType.IDToken -> {
            result += PIMSNotification.IDToken.Available
            result += PIMSNotification.IDToken.DownloadFailed()
        }
        is TokenType.CustomerID -> {
            result += PIMSNotification.CustomerID.Available
            result += PIMSNotification.CustomerID.DownloadFailed()
        }
        else -> {}
    }

    return result.also {
        PIMSLogger.d("<-- result: $it")
    }
}

/**
 * Returns the type's Needed notification, or Unknown when the type matches none of the seven
 * cases.
 */
internal fun TokenType.needTokenNotification(): PIMSNotification {
    PIMSLogger.v("tokenType: $this")

    val result = when (this) {
        is TokenType.OTPToken -> PIMSNotification.OTPToken.Needed
        is TokenType.CVSToken -> PIMSNotification.CVSToken.Needed
        is TokenType.CEATokenV1 -> PIMSNotification.CEATokenV1.Needed
        is TokenType.CEATokenV2 -> PIMSNotification.CEATokenV2.Needed
        is TokenType.RCZToken -> PIMSNotification.RCZToken.Needed
        is TokenType.IDToken -> PIMSNotification.IDToken.Needed
        is TokenType.CustomerID -> PIMSNotification.CustomerID.Needed
        else -> PIMSNotification.Unknown
    }

    return result.also {
        PIMSLogger.d("<-- result: $it")
    }
}

/**
 * Same mapping as the Needed lookup above, but it returns each type's Available notification
 * instead.
 */
internal fun TokenType.availableTokenNotification(): PIMSNotification {
    PIMSLogger.v("tokenType: $this")

    val result = when (this) {
        is TokenType.OTPToken -> PIMSNotification.OTPToken.Available
        is TokenType.CVSToken -> PIMSNotification.CVSToken.Available
        is TokenType.CEATokenV1 -> PIMSNotification.CEATokenV1.Available
        is TokenType.CEATokenV2 -> PIMSNotification.CEATokenV2.Available
        is TokenType.RCZToken -> PIMSNotification.RCZToken.Available
        is TokenType.IDToken -> PIMSNotification.IDToken.Available
        is TokenType.CustomerID -> PIMSNotification.CustomerID.Available
        else -> PIMSNotification.Unknown
    }

    return result.also {
        PIMSLogger.d("<-- result: $it")
    }
}

/**
 * Only CVSToken, RCZToken and IDToken have a RefreshNeeded notification. Every other type returns
 * null, so callers must handle a null result.
 */
internal fun TokenType.refreshTokenNotification(): PIMSNotification? {
    PIMSLogger.v("tokenType: $this")

    val result = when (this) {
        is TokenType.CVSToken -> PIMSNotification.CVSToken.RefreshNeeded
        is TokenType.RCZToken -> PIMSNotification.RCZToken.RefreshNeeded
        is TokenType.IDToken -> PIMSNotification.IDToken.RefreshNeeded
        else -> null
    }

    return result.also {
        PIMSLogger.d("<-- result: $it")
    }
}

/**
 * Wraps the given error in the type's DownloadFailed notification. For a type outside the seven
 * cases, the error is dropped and Unknown is returned.
 */
internal fun TokenType.downloadFailedNotification(error: PIMSError): PIMSNotification {
    PIMSLogger.v("tokenType: $this")

    val result = when (this) {
        is TokenType.OTPToken -> PIMSNotification.OTPToken.DownloadFailed(error)
        is TokenType.CVSToken -> PIMSNotification.CVSToken.DownloadFailed(error)
        is TokenType.CEATokenV1 -> PIMSNotification.CEATokenV1.DownloadFailed(error)
        is TokenType.CEATokenV2 -> PIMSNotification.CEATokenV2.DownloadFailed(error)
        is TokenType.RCZToken -> PIMSNotification.RCZToken.DownloadFailed(error)
        is TokenType.IDToken -> PIMSNotification.IDToken.DownloadFailed(error)
        is TokenType.CustomerID -> PIMSNotification.CustomerID.DownloadFailed(error)
        else -> PIMSNotification.Unknown
    }

    return result.also {
        PIMSLogger.d("<-- result: $it")
    }
}
