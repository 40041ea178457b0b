/*
 * Models the outcome of resolving a destination: either a navigation error, or a location paired
 * with an internal status.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.InternalNavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class DestinationIntent {
    class Failed(val error: MMXCEANavigationError) : DestinationIntent()
    class Success(val location: MMXCEANavigationLocation, val status: InternalNavigationStatus) : DestinationIntent()
}
