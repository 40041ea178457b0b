/*
 * Saves a destination for a vehicle identifier through the preferences repository and reports the
 * outcome only through the result callback, never as a return value. The guards run in a fixed
 * order: a null location, then a missing user login. Each guard answers Failed and returns without
 * touching the repository. Otherwise the repository's answer is mapped: Success becomes STORED,
 * and Failed forwards its error unchanged.
 */
package com.obreno.mmx.mmxceanavigation.interactors

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.mmxceanavigation.data.IPreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.SaveStoredDestination
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.verbose
import com.obreno.mmx.mmxceanavigation.util.warning

internal class SaveDestinationInteractor(
    private val repository: IPreferencesRepository,
    private val authentManager: IAuthentManager
) : BaseInteractor() {

    fun execute(
        vin: String,
        location: MMXCEANavigationLocation?,
        result: (InteractorResult<MMXCEANavigationStatus>) -> Unit
    ) {
        verbose("execute", "vin: $vin, location: $location")

        // A null location is refused as a missing parameter, before the login is checked.
        if (location == null) {
            warning("saveDestination", "location is null, aborting")
            result(InteractorResult.Failed(MMXCEANavigationError.MissingParams("location")))
            return
        }

        // Check user is capable to store a destination
        if (authentManager.userLogin == null) {
            // Only a null userLogin is refused here, so any non-null login is accepted.
            val e: MMXCEANavigationError = MMXCEANavigationError.NeedBasicAuthentication
            warning("saveDestination", e)
            result(InteractorResult.Failed(e))
            return
        }

        // The result callback is called from inside the repository's callback, so the timing of
        // the answer depends on the repository and not on this method.
        repository.saveDestination(vin, location) { saveResult ->
            debug("saveDestination::result", saveResult.toString())
            // Each repository answer leads to exactly one call of result.
            when (saveResult) {
                is SaveStoredDestination.Success -> result(InteractorResult.Success(MMXCEANavigationStatus.STORED))
                is SaveStoredDestination.Failed  -> result(InteractorResult.Failed(saveResult.error))
            }
        }
    }
}
