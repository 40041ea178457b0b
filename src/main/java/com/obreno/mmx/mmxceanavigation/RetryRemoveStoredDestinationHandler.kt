package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.mmxceanavigation.model.RemoveStoredDestination

/**
 * Handler used when a stored destination is removed while retrying to send a destination
 */
internal object RetryRemoveStoredDestinationHandler: (RemoveStoredDestination) -> Unit {
    /**
     * A removal made while retrying a send needs no follow-up, so the result is dropped.
     */
    override fun invoke(destination: RemoveStoredDestination) {
        // Nothing to do
    }

}
