/*
 * Turns the repository's callback-based lookup of a vehicle's saved destination into a suspending
 * call. execute logs the VIN, suspends, and asks the repository for that VIN. The repository
 * callback maps its own success or failure type onto InteractorResult and resumes the coroutine
 * with it.
 */
package com.obreno.mmx.mmxceanavigation.interactors

import com.obreno.mmx.mmxceanavigation.data.IPreferencesRepository
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult.Failed
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult.Success
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationUserVin
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.verbose

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A [BaseInteractor] that fetches the user destination stored for a vehicle.
 *
 * @property repository the backbone of all "destination saving" operations.
 */
class GetDestinationByVinStoredInteractor(private val repository: IPreferencesRepository) : BaseInteractor() {

    /**
     * Retrieves user's saved destination by [vin]
     */
    suspend fun execute(vin: String) : InteractorResult<MMXCEANavigationLocation?> {
        verbose("execute", "vin: $vin")
        // The caller stays suspended until the repository callback fires; if it never fires, only
        // cancellation ends the wait.
        return suspendCancellableCoroutine { continuation ->
            repository.retrieveDestinationUserVin(vin) { repoResult ->
                debug("execute::result", repoResult.toString())
                // Success wraps the destination as it is, so a missing destination is not turned
                // into Failed.
                when (repoResult) {
                    is StoredDestinationUserVin.Success -> continuation.resume(Success(repoResult.destination))
                    is StoredDestinationUserVin.Failed -> continuation.resume(Failed(repoResult.error))
                }
            }
        }
    }
}
