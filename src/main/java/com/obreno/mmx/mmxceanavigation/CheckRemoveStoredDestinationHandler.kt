package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.mmxceanavigation.model.RemoveStoredDestination

/**
 * Handler used when a stored destination is removed during the stored destination check
 */
internal object CheckRemoveStoredDestinationHandler: (RemoveStoredDestination) -> Unit {
    /**
     * A removal found during the stored-destination check needs no follow-up, so the result is
     * dropped.
     */
    override fun invoke(destination: RemoveStoredDestination) {
        // Nothing to do
    }
}
