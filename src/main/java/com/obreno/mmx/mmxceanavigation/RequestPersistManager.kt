/*
 * Holds at most one pending navigation request per request type and later runs or fails them once
 * the head unit's VIN is known. Callers persist a request, then call executePendingRequests with
 * that VIN. Matching requests run in coroutines on the given scope through the interactors, while
 * mismatched ones are saved locally or failed. Entries are cleared as each request finishes, or
 * all at once by onFailure. Because launched coroutines and local-save callbacks remove entries
 * while other calls may touch the map, it is a ConcurrentHashMap.
 */
package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEASaveLocationReason
import com.obreno.mmx.mmxceanavigation.enums.RequestType
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult
import com.obreno.mmx.mmxceanavigation.interactors.InteractorsFactory
import com.obreno.mmx.mmxceanavigation.model.PendingRequest
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.toSaveLocationReason
import com.obreno.mmx.mmxceanavigation.util.warning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

internal class RequestPersistManager(private val interactors: InteractorsFactory, private val scope: CoroutineScope) {

    /**
     * Keyed by type, so persisting a second request of the same type replaces the first without
     * notifying the first one's callback.
     */
    private val pendingRequests = ConcurrentHashMap<RequestType, PendingRequest>(RequestType.values().size)

    operator fun get(type: RequestType) = pendingRequests[type]

    fun persist(request: PendingRequest) {
        pendingRequests[request.type] = request
    }

    fun clear(type: RequestType) {
        pendingRequests.remove(type)
    }

    /**
     * Each pending callback gets the same error and its entry is dropped; removing while iterating
     * is allowed by ConcurrentHashMap's weakly consistent iterator.
     */
    fun onFailure(error: MMXCEANavigationError) {
        for ((_, value) in pendingRequests) {
            value.callback.onFailure(error)
            pendingRequests.remove(value.type)
        }
    }

    fun executePendingRequests(vinHU: String) {
        for ((key, value) in pendingRequests) {
            if (!vinHU.contentEquals(value.vin)) {
                //CEA vins doesn't matches, we have two cases:
                // - we need to persist locally if the user needs to use the location
                // - or we need to notify the error if the user doesn't needs to use it
                if (value.preserve) {
                    // - we need to persist locally
                    saveDestination(value, MMXCEASaveLocationReason.CHECK_CEA_FAILED)
                } else {
                    // - we need to notify the error if the user doesn't needs to use it
                    val error = MMXCEANavigationError.VinNotMatch(vinHU, value.vin)
                    warning(this, "verifyVin.getVin.Success", error)
                    // The entry is removed before the callback runs, so a callback that persists a
                    // new request of the same type keeps it.
                    pendingRequests.remove(value.type)
                    value.callback.onFailure(error)
                }
            } else {
                // Each matching request runs in its own coroutine, so the loop does not wait on
                // network work. The entry stays in the map until that coroutine calls clear. Other
                // request types are left in the map untouched.
                scope.launch {
                    when (key) {
                        RequestType.SEND_DESTINATION -> sendDestinationWithPrivacy(value)
                        RequestType.GET_PRIVACY -> getPrivacy(value)
                        else -> {}
                    }
                }
            }
        }
    }

    private suspend fun getPrivacy(request: PendingRequest) {
        debug(this, "getPrivacy", "request: $request")
        @Suppress("UNCHECKED_CAST")
        val callback = request.callback as? MMXCEAGetPrivacyCallback //TODO: remove cast

        val result = interactors.getPrivacy().execute(request.vin)

        debug(this, "getPrivacy::result", result.toString())
        if (result is InteractorResult.Success) {
            callback?.onSuccess(result.response!!)
        } else if (result is InteractorResult.Failed) {
            callback?.onFailure(result.error)
        }

        clear(request.type)
    }

    private suspend fun sendDestinationWithPrivacy(request: PendingRequest) {
        debug(this, "sendDestination", "request: $request")
        @Suppress("UNCHECKED_CAST")
        val callback = request.callback as? MMXCEASendDestinationCallback //TODO: remove cast
        val vin = request.vin

        // obtain the privacy
        val privacyResult = interactors.getPrivacy().execute(vin)

        // A Success with a null response, or a result that is neither Success nor Failed, returns
        // with no callback. These paths and the Failed path do not call clear, so the request
        // stays pending for a later executePendingRequests or onFailure.
        val privacy: MMXCEANavigationPrivacy = when (privacyResult) {
            is InteractorResult.Success -> privacyResult.response ?: return
            is InteractorResult.Failed -> {
                callback?.onSuccess(MMXCEANavigationStatus.STORED, MMXCEASaveLocationReason.PRIVACY_FAILED)
                return
            }
            else -> return
        }

        when (privacy) {
            MMXCEANavigationPrivacy.GEOLOCATION_PRIVATE,
            MMXCEANavigationPrivacy.FULL_PRIVATE -> {
                // Private settings report the location as STORED, with a reason mapped from the
                // privacy value, and nothing is sent to the vehicle.
                callback?.onSuccess(MMXCEANavigationStatus.STORED, privacy.toSaveLocationReason())
            }
            MMXCEANavigationPrivacy.NONE -> {
                // Only NONE privacy sends the destination, and it requires a non-null location on
                // the request.
                val sendDestinationResult = interactors.sendDestination().execute(vin, request.sendDestinationLocation!!)
                debug(this, "sendDestination::result", sendDestinationResult.toString())

                if (sendDestinationResult is InteractorResult.Failed) {
                    callback?.onFailure(sendDestinationResult.error)
                } else if (sendDestinationResult is InteractorResult.Success) {
                    callback?.onSuccess(sendDestinationResult.response!!, null)
                }

                clear(request.type)
            }
            else -> {}
        }
    }

    private fun saveDestination(request: PendingRequest, reason: MMXCEASaveLocationReason) {
        debug(this, "saveDestination", "request: $request")

        @Suppress("UNCHECKED_CAST")
        val callback = request.callback as MMXCEASendDestinationCallback //TODO: remove cast
        val saveDestinationLocalInteractor = interactors.saveDestinationLocal()
        saveDestinationLocalInteractor.execute(request.vin, request.sendDestinationLocation) { result ->
            debug(this, "saveDestination::result", result.toString())
            if (result is InteractorResult.Success) {
                callback.onSuccess(MMXCEANavigationStatus.STORED, reason)
            } else if (result is InteractorResult.Failed) {
                callback.onFailure(result.error)
            }
            // clear runs inside the completion lambda, so the entry remains until the local save
            // reports back, on success or failure alike.
            clear(request.type)
        }
    }

}
