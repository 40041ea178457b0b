/*
 * Declares the callback that receives a navigation status and an optional save-location reason
 * when sending a destination succeeds.
 */
package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEASaveLocationReason

interface MMXCEASendDestinationCallback : BaseCallback {
    fun onSuccess(status: MMXCEANavigationStatus, reason: MMXCEASaveLocationReason?)
}
