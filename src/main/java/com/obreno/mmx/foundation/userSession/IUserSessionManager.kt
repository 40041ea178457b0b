/*
 * Declares session storage and lookup: tokens keyed by TokenType, the user session, a UIN and car
 * data. Token fetching, refreshing and the device and phone checks answer through callbacks, with
 * TokenResponse or StepResult carrying success or an error; the other getters return their value
 * directly, possibly null.
 */
package com.obreno.mmx.foundation.userSession

import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.tools.TokenType
import com.obreno.mmx.foundation.tools.UserSession

interface IUserSessionManager {

    fun getToken(tokenType: TokenType, callback: (response: TokenResponse) -> Unit)

    fun setToken(token: String, tokenType: TokenType)

    fun removeToken(tokenType: TokenType)

    fun setTokenError(tokenType: TokenType,error: PIMSError)

    fun getUserSession(): UserSession?

    fun setUserSession(userSession: UserSession, callback: ((created: Boolean) -> Unit)?)

    fun clearUserSession(callback: ((created: Boolean) -> Unit)?)

    fun getUin(): String?

    fun setUin(uin: String?)

    fun isDeviceActivated(callback: (result: StepResult) -> Unit)

    fun trustPhoneNumberAvailable(callback: (result: StepResult) -> Unit)

    fun refreshToken(tokenType: TokenType, callback: (response: TokenResponse) -> Unit)

    fun getCarData(): String?

    fun setCarData(carData: String?)
}
