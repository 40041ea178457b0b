package com.obreno.mmx.mmxceanavigation.model

/**
 * Only a Success case exists, so a removal result never carries an error.
 */
sealed class RemoveStoredDestination {
    object Success: RemoveStoredDestination()
}
