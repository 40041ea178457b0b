package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.mmxceanavigation.model.ClearStoredDestinations

/**
 * Handler used when the stored destinations are cleared
 */
internal object EmptyClearStoredDestinationsHandler: (ClearStoredDestinations) -> Unit {
    /**
     * Clearing results are dropped and no callback is notified.
     */
    override fun invoke(destinations: ClearStoredDestinations) {
        // Nothing to do
    }
}
