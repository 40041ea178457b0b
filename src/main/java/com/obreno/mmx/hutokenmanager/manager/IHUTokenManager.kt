package com.obreno.mmx.hutokenmanager.manager

import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback

/**
 * The protocol to implement for the `HUTokenManager`.
 */
interface IHUTokenManager {

    /**
     * This method will get the RCZ token for a given vehicle.
     */
    @Deprecated(message = "Use getRCZToken(callback: RCZTokenCallback?) instead",
        ReplaceWith("getRCZToken(callback: RCZTokenCallback?)", "com.obreno.mmx.hutokenmanager.manager.IHUTokenManager"), DeprecationLevel.WARNING)
    /**
     * Because forceRefresh is a non-null Boolean, a call such as getRCZToken(null, callback)
     * resolves to this deprecated overload, not the one below. HUTokenManager raises this
     * deprecation to ERROR, so the warning level applies only to callers typed as the interface.
     */
    fun getRCZToken(vin: String?, callback: RCZTokenCallback?)
    /**
     * The method to get the RCZ Token for the current car.
     * @param forceRefresh if set to true, the method will get a new token, ignoring the one stored locally.
     */
    fun getRCZToken(forceRefresh: Boolean = false, callback: RCZTokenCallback?)
    /**
     * This method will remove the RCZ token stored locally.
     * It will _not_ remove the token stored in the backend!
     * @return `true` if the RCZ token could be removed, `false` otherwise
     */
    fun removeRCZToken(): Boolean
    /**
     * This method will get the CEA token for a given vehicle.
     * If needed, the method will check the local database for a token and refresh it if necessary by calling preset5.
     * If no token is present in the local Database, the backend will be asked for a new token for the vehicle.
     * The method will fail if Authent is not configured or if no token for the vehicle could be retrieved/negociated.
     * In that case, the callback's `onFailure` method will be called.
     * If the token could be properly retrieved, the CEATokenCallBackk's `onToken` method will be called and provides
     * a instance of CEAToken containing its value and the data necessary for preconditioning the vehicle.
     * @param version the version of BLF supported by the hosting application.
     * @param callback The callback to be called when the Token has either been successfully obtained or not.
     */
    fun getCEAToken(uin: String?, vehicleData: String?, version: Int, callback: CEATokenCallback?)
    /**
     * This method will remove every tokens stored locally for the current user. The user is the driver currently logged in.
     * It will _not_ remove the tokens stored in the backend!
     */
    fun removeAllTokensForCurrentUser()
    /**
     * This method will remove the CEA token stored locally for the logged in user.
     * It will _not_ remove the token stored in the backend!
     * @return `true` if the CEA token could be removed, `false` otherwise
     */
    fun removeCEAToken(): Boolean
    /**
     * This method will remove the CEA token and RCZ token stored locally for a given vehicle.
     * It will _not_ remove the tokens stored from the backend!
     * @return `true` if the tokens could be removed, `false` otherwise
     */
    @Deprecated(message = "Use removeTokens(): Boolean instead",
        ReplaceWith("removeTokens(): Boolean", "com.obreno.mmx.hutokenmanager.manager.IHUTokenManager"), DeprecationLevel.WARNING)
    /**
     * HUTokenManager also raises this one to ERROR. Both removeTokens variants only clear locally
     * stored tokens and leave the backend copies in place. With no delegate, HUTokenManager
     * returns false for both without retrying creation.
     */
    fun removeTokens(vin: String?): Boolean
    /**
     * This method will remove the CEA token and RCZ token stored locally for a given vehicle.
     * It will _not_ remove the tokens stored from the backend!
     * @return `true` if the tokens could be removed, `false` otherwise
     */
    fun removeTokens(): Boolean
}
