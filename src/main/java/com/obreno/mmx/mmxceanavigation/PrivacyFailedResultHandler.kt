/*
 * Forwards a navigation status interactor result to a send-destination callback, marking each
 * success with the PRIVACY_FAILED reason.
 */
package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEASaveLocationReason
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult

/**
 * Handler called when privacy failed
 */
internal class PrivacyFailedResultHandler(private val callback: MMXCEASendDestinationCallback)
    : (InteractorResult<MMXCEANavigationStatus>) -> Unit {
    /**
     * Only Success and Failed reach the callback, through onSuccess or onFailure; other result
     * types are dropped without a call.
     */
    override fun invoke(result: InteractorResult<MMXCEANavigationStatus>) {
        // A Success whose response is null throws at the !! instead of calling onSuccess.
        return when (result) {
            is InteractorResult.Success -> callback.onSuccess(
                result.response!!,
                MMXCEASaveLocationReason.PRIVACY_FAILED
            )
            is InteractorResult.Failed -> callback.onFailure(result.error)
            else -> Unit // Should not arrive
        }
    }
}
