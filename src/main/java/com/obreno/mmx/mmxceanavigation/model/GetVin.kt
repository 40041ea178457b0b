/*
 * Holds a lookup outcome: an error, or a response map with string keys and nullable values.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

sealed class GetVin {
    class Failed(val error: MMXCEANavigationError) : GetVin()
    class Success(val response : Map<String, Any?>) : GetVin()
}
