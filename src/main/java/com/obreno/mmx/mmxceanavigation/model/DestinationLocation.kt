/*
 * Carries a destination outcome as either a navigation error or a public navigation status, with
 * no location attached.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus

sealed class DestinationLocation {
    class Failed(val error: MMXCEANavigationError) : DestinationLocation()
    class Success(val status: MMXCEANavigationStatus) : DestinationLocation()
}
