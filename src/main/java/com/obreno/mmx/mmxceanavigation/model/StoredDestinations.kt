/*
 * Wraps nested string-keyed maps of locations, and has no Failed variant.
 */
package com.obreno.mmx.mmxceanavigation.model

sealed class StoredDestinations {
    class Success(val destinations: Map<String, MutableMap<String, MMXCEANavigationLocation>>) :
        StoredDestinations()
}
