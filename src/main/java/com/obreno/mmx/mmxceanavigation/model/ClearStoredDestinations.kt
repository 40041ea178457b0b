/*
 * Result of clearing stored destinations; the only case shown is a data-free success.
 */
package com.obreno.mmx.mmxceanavigation.model

sealed class ClearStoredDestinations {
    class Success: ClearStoredDestinations()
}
