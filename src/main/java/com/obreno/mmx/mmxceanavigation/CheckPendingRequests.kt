package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.mmxceanavigation.enums.RequestType
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult
import com.obreno.mmx.mmxceanavigation.model.DeviceResult

/**
 * Used when Device is Found
 *
 * - If there is no request in SEND_DESTINATION pending slot :
 *      - Launch a Privacy Request and check the stored destination with its result
 * - Execute the pending requests
 *
 */
internal suspend fun checkPendingRequests(impl: MMXCEANavigationImpl, deviceResult: DeviceResult) {
    // A waiting SEND_DESTINATION request takes precedence, so the privacy and stored-destination
    // checks run only when that slot is empty.
    if (impl.pendingManager.get(RequestType.SEND_DESTINATION) == null) {
        // deviceResult must be DeviceResult.Found, or this cast throws.
        val result = impl.interactors.getPrivacy().execute((deviceResult as DeviceResult.Found).device.vin)
        impl.checkStoredDestination(deviceResult.device.vin, result)
    }
    // Pending requests always run last, for the same vin.
    impl.pendingManager.executePendingRequests((deviceResult as DeviceResult.Found).device.vin)
}
