/*
 * Fetches the privacy setting for a VIN through ICeaManager, but first checks that a device is
 * present. With no device, execute logs a warning and returns Failed with deviceNotFoundError, and
 * getPrivacy is never called. Otherwise it suspends until the getPrivacy callback fires and maps
 * GetPrivacy.Success or Failed onto InteractorResult.
 */
package com.obreno.mmx.mmxceanavigation.interactors.cea

import com.obreno.mmx.mmxceanavigation.cea.ICeaManager
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.interactors.BaseInteractor
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult
import com.obreno.mmx.mmxceanavigation.model.GetPrivacy
import com.obreno.mmx.mmxceanavigation.util.deviceNotFoundError
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.verbose
import com.obreno.mmx.mmxceanavigation.util.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class GetPrivacyInteractor(private val cea: ICeaManager) : BaseInteractor() {

    suspend fun execute(vin: String?): InteractorResult<MMXCEANavigationPrivacy> {
        verbose("execute", "vin: $vin")
        // This stays null unless the device check fails. The Elvis operator below uses it to
        // choose between returning early and calling the manager.
        var result: InteractorResult<MMXCEANavigationPrivacy>? = null
        // The vin is not validated here, so a null vin reaches getPrivacy unchanged.
        if (cea.getDevice() == null) {
            val error: MMXCEANavigationError = deviceNotFoundError
            warning("getCeaPrivacy", error)
            result = InteractorResult.Failed(error)
        }
        // This point is reached only when a device was found. The continuation resumes once from
        // the callback and stays suspended until the callback fires or the coroutine is cancelled.
        return result ?: suspendCancellableCoroutine { continuation ->
            cea.getPrivacy(vin) { result1: GetPrivacy ->
                debug("getPrivacy::result", result1.toString())
                when (result1) {
                    is GetPrivacy.Success -> continuation.resume(
                        InteractorResult.Success(result1.privacy)
                    )

                    is GetPrivacy.Failed -> continuation.resume(
                        InteractorResult.Failed(result1.error)
                    )
                }
            }
        }
    }
}
