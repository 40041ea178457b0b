/*
 * Validates token requests and forwards them to interactors, reporting results through callbacks
 * supplied by the caller. RCZ requests check their arguments and a key-store precondition, then
 * run the RCZ interactor, which receives both the callback and a completion lambda. CEA requests
 * are coalesced: callers with the same vehicle data, uin and version join one list under the
 * callbacks monitor, and only a caller that finds pending false starts the interactor. On
 * completion, onSuccess or onFailure detaches that list under the lock and notifies the waiters
 * outside it. Removal methods delegate to the cache manager.
 */
package com.obreno.mmx.hutokenmanager.manager

import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.interactors.InteractorFactory
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.models.CEAToken
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.utils.KeyStoreWrapper
import com.obreno.mmx.hutokenmanager.utils.VINHelper
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.toJson
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import com.obreno.mmx.hutokenmanager.utils.extensions.warning

import java.util.ArrayList

/**
 * Class HUTokenImpl that implements the interface IHUTokenManager
 *
 */
internal class HUTokenImpl(
    private val interactorFactory: InteractorFactory,
    private val keyStore: KeyStoreWrapper,
    private val cache: CacheManager
) : IHUTokenManager {

    /**
     * Maps each coalescing key to the callbacks waiting on the same CEA request. An entry is
     * removed when that request completes.
     */
    private val callbacks: MutableMap<String, ArrayList<CEATokenCallback>> = mutableMapOf()
    /**
     * A single pending flag covers all keys, not one flag per key. Read and written only while
     * holding the callbacks monitor.
     */
    private var pending = false


    /**
     * Gets the RCZ token
     *
     * @param vin The VIN of the user's vehicle
     * @param callback The callback for the result of request for RCZToken
     */
    override fun getRCZToken(vin: String?, callback: RCZTokenCallback?) {
        verbose("getRCZToken", "vin: $vin")

        // A null callback leaves no way to report, so the call only logs and returns.
        if (callback == null) {
            warning("getRCZToken", "callback is null")
            return
        }
        if (vin == null) {
            warning("getRCZToken", "vin is null")
            callback.onRCZTokenError(error = HUTError.MissingParams("Vin"))
            return
        }

        // A blank vin and a null vin report the same MissingParams error. Only a non-blank vin
        // reaches the format check, which reports InvalidParams instead.
        if (vin.isBlank()) {
            warning("getRCZToken", "vin is blank")
            callback.onRCZTokenError(error = HUTError.MissingParams("Vin"))
            return
        }

        if (!VINHelper.isValidVin(vin = vin)) {
            warning("getCEAYesToken", "vin is invalid")
            callback.onRCZTokenError(error = HUTError.InvalidParams("Vin"))
            return
        }

        // Without the key-store precondition no interactor runs, and the error goes to the
        // callback rather than being thrown.
        if (!keyStore.isRCZPrecondition()) {
            val error = HUTError.Unknown("Key not created")
            warning("getRCZToken", error.toString())
            callback.onRCZTokenError(error = error)
            return
        }

        interactorFactory.getOrRefreshRCZ()
            .execute(forceRefresh = false, callback = callback) {
                // Only Success and Failed reach the callback. Any other result kind is dropped
                // here.
                when (it) {
                    is InteractorResult.Success -> callback.onRCZTokenSuccess(it.response.accessToken)
                    is InteractorResult.Failed -> callback.onRCZTokenError(error = it.error)
                    else -> {
                    }
                }
            }
    }

    /**
     * Gets the RCZ token
     *
     * @param forceRefresh Boolean to force the refresh of the [RCZToken]
     * @param callback The callback for the result of request for RCZToken
     */
    override fun getRCZToken(forceRefresh: Boolean, callback: RCZTokenCallback?) {
        verbose("getRCZToken", "forceRefresh: $forceRefresh")

        if (callback == null) {
            warning("getRCZToken", "callback is null")
            return
        }

        // Unlike the vin overload, this one runs no vin checks, and forceRefresh is passed to the
        // interactor unchanged.
        if (!keyStore.isRCZPrecondition()) {
            val error = HUTError.Unknown("Key not created")
            warning("getRCZToken", error.toString())
            callback.onRCZTokenError(error = error)
            return
        }

        interactorFactory.getOrRefreshRCZ()
            .execute(forceRefresh = forceRefresh, callback = callback) {
                when (it) {
                    is InteractorResult.Success -> callback.onRCZTokenSuccess(it.response.accessToken)
                    is InteractorResult.Failed -> callback.onRCZTokenError(error = it.error)
                    else -> {
                    }
                }
            }
    }

    /**
     * Get CEA Yes token
     *
     * @param uin The uin of the user
     * @param vehicleData vehicleData
     * @param callback callback
     */
    override fun getCEAToken(
        uin: String?,
        vehicleData: String?,
        version: Int,
        callback: CEATokenCallback?
    ) {
        verbose("getCEAYesToken", "vehicleData: $vehicleData")

        if (callback == null) {
            warning("getCEAYesToken", "callback is null")
            return
        }

        if (uin == null) {
            warning("getCEAYesToken", "uin is null")
            callback.onFailure(HUTError.MissingParams("Uin"))
            return
        }

        if (uin.isBlank()) {
            warning("getCEAYesToken", "uin is blank")
            callback.onFailure(HUTError.MissingParams("Uin"))
            return
        }

        if (vehicleData == null) {
            warning("getCEAYesToken", "vehicleData is null")
            callback.onFailure(HUTError.MissingParams("carData"))
            return
        }

        if (vehicleData.isBlank()) {
            warning("getCEAYesToken", "vehicleData is blank")
            callback.onFailure(HUTError.MissingParams("carData"))
            return
        }

        // Requests are coalesced by this key. For example, vehicleData "abc", uin "u1" and version
        // 2 give "abc_u1_2".
        val key = vehicleData + "_" + uin + "_" + version

        debug("getCEAYesToken", key)

        // The first caller for a key creates its list and clears pending, then sets pending and
        // gets true, so it starts the request. A later caller with the same key, arriving while
        // pending is true, is only appended and gets false. Because pending is shared, a new key
        // clears it and starts its own request even while another key is in flight.
        val startRequest = synchronized(callbacks) {
            if (callbacks.containsKey(key = key)) {
                callbacks[key]?.add(callback)
            } else {
                callbacks[key] = arrayListOf(callback)
                pending = false
            }

            if (pending) {
                false
            } else {
                pending = true
                true
            }
        }
        // The interactor runs outside the lock. Its completion routes through onSuccess or
        // onFailure, which notify the callbacks gathered for the key.
        if (startRequest) {
            interactorFactory.yesToken().execute(
                uin = uin,
                vehicleData = vehicleData,
                version = version
            ) {
                when (it) {
                    is InteractorResult.Success -> onSuccess(key = key, token = it.response)
                    is InteractorResult.Failed -> onFailure(key = key, error = it.error)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Remove RCZ token data
     *
     *
     *
     * @return boolean: True if removed else false
     */
    override fun removeRCZToken(): Boolean {
        verbose("removeRCZToken")

        // This method refuses to remove anything without the key-store precondition, whereas
        // removeTokens() below clears the cached RCZ token without this check.
        if (!keyStore.isRCZPrecondition()) {
            val error = HUTError.Unknown("Key not created")
            warning("removeRCZToken", error.toString())
            return false
        }

        return cache.removeRCZToken()
    }

    /**
     * Remove all data for given current user
     *
     */
    override fun removeAllTokensForCurrentUser() {
        verbose("removeAllTokensForCurrentUser")
        cache.clearAll()
    }

    override fun removeCEAToken(): Boolean {
        verbose("removeCEAToken")
        return cache.removeCEAToken()
    }

    /**
     * The vin only gates the call. A null or blank vin returns false, and any other value clears
     * the RCZ token no matter which vin it is.
     */
    override fun removeTokens(vin: String?): Boolean =
        if (vin.isNullOrBlank()) false else removeTokens()

    override fun removeTokens(): Boolean = cache.removeRCZToken()

    private fun onSuccess(key: String, token: CEAToken) {
        verbose("onSuccess", "key: $key")
        // Clearing pending and detaching the list happen under one lock. A caller arriving
        // afterwards therefore starts a new list and a new request instead of joining a finished
        // one.
        val waiting = synchronized(callbacks) {
            pending = false
            callbacks.remove(key)
        }
        // Callbacks run outside the monitor. waiting is null if the key had no list, and then
        // nobody is notified. Each waiter receives the token serialized to JSON.
        waiting?.forEach { it.onSuccess(tokenData = token.toJson()) }
    }

    private fun onFailure(key: String, error: HUTError) {
        verbose("onFailure", "key: $key, error: $error")
        val waiting = synchronized(callbacks) {
            pending = false
            callbacks.remove(key)
        }
        // Every waiter for the key gets the same error instance, again invoked outside the
        // monitor.
        waiting?.forEach { it.onFailure(it = error) }
    }
}
