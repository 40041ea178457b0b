package com.obreno.mmx.hutokenmanager.manager

import android.content.Context

import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.manager.models.HUTError

/**
 * HUTokenManager is a manager class, used by Java app to get tokens
 * @param context application context.
 */
class HUTokenManager(val context: Context) : IHUTokenManager {

    /**
     * Null when the factory could not build a delegate. isConfigured() retries creation, so this
     * can become non-null later.
     */
    var instance: IHUTokenManager?

    companion object {
        /**
         * The version of the Library:
         */
        const val version = "4.0.7"
    }

    init {
        // Creation is tried here first. A null result is not an error, because the get methods
        // retry through isConfigured().
        val authentInstance: IAuthentManager = AuthentManager.getInstance()
        instance = HUTokenFactory.createInstance(context, authentInstance)
    }

    /**
     * The deprecated method to get the RCZ Token. This method expects the user's VIN but does not require it to get the token.
     * It is advised to call `getRCZToken(callback: RCZTokenCallback?)` instead.
     */
    @Deprecated(message = "Use getRCZToken(callback: RCZTokenCallback?) instead",
        ReplaceWith("getRCZToken(callback: RCZTokenCallback?)", "com.obreno.mmx.hutokenmanager.manager.IHUTokenManager"), DeprecationLevel.ERROR)
    /**
     * The vin is never used and the request always goes out with forceRefresh false, so this
     * overload can never force a refresh.
     */
    override fun getRCZToken(vin: String?, callback: RCZTokenCallback?) {
        if (isConfigured()) {
            instance?.getRCZToken(false, callback)
        }else{
            // With no callback, an unconfigured manager reports nothing at all.
            if(callback == null) return
            callback.onRCZTokenError(HUTError.AuthentNotConfigured)
        }
    }

    /**
     * The method to get the RCZ Token for the current car.
     * @param forceRefresh if set to true, the method will get a new token, ignoring the one stored locally.
     */
    override fun getRCZToken(forceRefresh: Boolean, callback: RCZTokenCallback?) {
        if (isConfigured()) {
            instance?.getRCZToken(forceRefresh, callback)
        }else{
            if(callback == null) return
            callback.onRCZTokenError(HUTError.AuthentNotConfigured)
        }
    }

    /**
     * This method will remove the RCZ token stored locally.
     * It will _not_ remove the token stored from the backend!
     * @return `false` if the manager is not configured or if the token could not be removed.  `true` otherwise.
     */
    override fun removeRCZToken(): Boolean {
        // Unlike the get methods, this does not call isConfigured(), so a missing delegate is not
        // re-created and false is returned.
        return instance?.removeRCZToken() ?: false
    }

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
    override fun getCEAToken(uin: String?, vehicleData: String?, version: Int, callback: CEATokenCallback?) {
        if (isConfigured()) {
            instance?.getCEAToken(uin, vehicleData, version, callback)
        }else{
            if(callback == null) return
            callback.onFailure(HUTError.AuthentNotConfigured)
        }
    }

    /**
     * This method will remove every token stored locally for the current user. The user is retrieved from the Authent Manager and
     * is the user currently logged in.
     * It will _not_ remove the tokens stored from the backend!
     */
    override fun removeAllTokensForCurrentUser() {
        // Does nothing while no delegate exists, and creation is not retried here.
        instance?.removeAllTokensForCurrentUser()
    }

    /**
     * This method will remove the CEA stored locally for the logged in user and vehicle.
     * It will _not_ remove the token stored from the backend!
     * @return `false` if the manager is not configured or if the token could not be removed.  `true` otherwise.
     */
    override fun removeCEAToken():Boolean {
        return instance?.removeCEAToken() ?: false
    }

    /**
     * This method will remove the CEA token and RCZ token stored locally for a given vehicle.
     * It will _not_ remove the tokens stored from the backend!
     * @param vin the vin of the vehicle which token will be removed.
     * @return `false` if the provided vin is invalid, if the user cannot be determined, or if at least one token could not be removed.  `true` otherwise.
     */
    @Deprecated(message = "Use removeTokens(): Boolean instead",
        ReplaceWith("removeTokens(): Boolean", "com.obreno.mmx.hutokenmanager.manager.IHUTokenManager"), DeprecationLevel.ERROR)
    override fun removeTokens(vin: String?) : Boolean {
        // The vin is passed on unchanged, so any check on it is left to the delegate.
        return instance?.removeTokens(vin) ?: false
    }

    /**
     * This method will remove the CEA token and RCZ token stored locally for a given vehicle.
     * It will _not_ remove the tokens stored from the backend!
     *
     * @return `false` if the user cannot be determined, or if at least one token could not be removed.  `true` otherwise.
     */

    override fun removeTokens() : Boolean {
        return instance?.removeTokens() ?: false
    }

    /**
     * This has a side effect. While instance is null, each call asks the factory again, so a
     * manager built before Authent was ready can start working later.
     */
    private fun isConfigured(): Boolean {
        return if (instance == null) {
            val authentInstance: IAuthentManager = AuthentManager.getInstance()
            instance = HUTokenFactory.createInstance(context, authentInstance)
            instance != null
        } else {
            true
        }
    }
}
