/*
 * Callback result of a coordinate lookup: a location, which may be null, on success, or an error
 * on failure.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class Coordinates {

    class Success(val location: MMXCEANavigationLocation?) :
        Coordinates()

    class Failed(val error: MMXCEANavigationError) :
        Coordinates()
}
