/*
 * Outcome of a car data command: a string-keyed response map on success, or an error.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class CarDataCommand {
    class Success(val response: Map<String, Any>) : CarDataCommand()
    class Failed(val error: MMXCEANavigationError) : CarDataCommand()
}
