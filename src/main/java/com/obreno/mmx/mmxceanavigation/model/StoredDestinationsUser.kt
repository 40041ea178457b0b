/*
 * Result of fetching string-keyed stored locations; the map in Success is mutable and may be null,
 * which differs from Failed.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class StoredDestinationsUser  {
    class Success(val destinations: MutableMap<String,MMXCEANavigationLocation>?) : StoredDestinationsUser()
    class Failed(val error : MMXCEANavigationError): StoredDestinationsUser()
}
