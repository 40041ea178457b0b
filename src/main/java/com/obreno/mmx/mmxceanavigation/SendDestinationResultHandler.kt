/*
 * Delivers a navigation status interactor result to a send-destination callback, reporting success
 * with the reason fixed at construction.
 */
package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEASaveLocationReason
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult

/**
 * Handler used for the result of the destination API
 */
internal class SendDestinationResultHandler(
    private val callback: MMXCEASendDestinationCallback,
    private val reason: MMXCEASaveLocationReason) :
    (InteractorResult<MMXCEANavigationStatus>) -> Unit {
    /**
     * Failed forwards only its error, so the stored reason is used only on success; other result
     * types produce no callback call.
     */
    override fun invoke(result: InteractorResult<MMXCEANavigationStatus>) {
        // Success must hold a non-null response, or the !! throws before onSuccess.
        return when (result) {
            is InteractorResult.Success -> callback.onSuccess(result.response!!, reason)

            is InteractorResult.Failed -> callback.onFailure(result.error)

            else -> Unit // Should not arrive
        }
    }
}
