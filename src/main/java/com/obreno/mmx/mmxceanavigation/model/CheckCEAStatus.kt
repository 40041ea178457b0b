/*
 * Outcome of a CEA status check: validated or not found, with no data.
 */
package com.obreno.mmx.mmxceanavigation.model

sealed class CheckCEAStatus {
    object Validated: CheckCEAStatus()
    object NotFound: CheckCEAStatus()
}
