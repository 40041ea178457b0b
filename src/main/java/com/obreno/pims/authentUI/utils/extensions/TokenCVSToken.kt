/*
 * Converts a refresh response into a TokenCVS, setting creationDate to the device's current time
 * in milliseconds at the moment of conversion.
 */
package com.obreno.pims.authentUI.utils.extensions

import com.obreno.pims.authentUI.api.oauth.response.RefreshResponse
import com.obreno.pims.authentUI.manager.model.TokenCVS
import java.util.Date

fun RefreshResponse.toTokenCVS(): TokenCVS {
    return TokenCVS(
        accessToken = accessToken,
        refreshToken = refreshToken,
        idToken = idToken,
        scope = scope,
        type = tokenType,
        expiresIn = expiresIn,
        creationDate = Date().time
    )
}
