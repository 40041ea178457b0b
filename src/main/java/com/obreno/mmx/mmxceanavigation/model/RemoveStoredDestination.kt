/*
 * Result of removing a stored destination: a singleton Success, or Failed holding the navigation
 * error.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class RemoveStoredDestination {
    object Success: RemoveStoredDestination()
    class Failed(val error : MMXCEANavigationError): RemoveStoredDestination()
}
