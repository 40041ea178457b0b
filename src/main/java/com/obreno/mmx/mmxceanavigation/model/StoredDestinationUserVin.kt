/*
 * Result of fetching a single stored destination, where Success can still carry a null location.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class StoredDestinationUserVin {
    class Success(val destination: MMXCEANavigationLocation?) : StoredDestinationUserVin()
    class Failed(val error: MMXCEANavigationError) : StoredDestinationUserVin()
}
