package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback

/**
 * [PIMSCoreManagerGetPrivacyCallback] - This class implements the getPrivacy option of the MMXCEANavigation for the Core Manager
 * @property callback Callback to get the privacy status of the Vehicle
 */
internal class PIMSCoreManagerGetPrivacyCallback (private val callback : MMXCEANavigationCallback<MMXCEANavigationPrivacy>) :
    MMXCEAGetPrivacyCallback {
    /**
     * [onFailure] - This function is executed when the last privacy request was not successful
     * @param error Error provided in case that privacy of the vehicle could not be retrieved
     */
    override fun onFailure(error: MMXCEANavigationError) {
        // The navigation error is passed through unmapped when the privacy request fails.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when the last privacy request was successful
     * @param privacy Current privacy of the vehicle
     */
    override fun onSuccess(privacy: MMXCEANavigationPrivacy) {
        // Unlike the coordinates callbacks, privacy is non-null here, so every success carries a
        // privacy value.
        callback.onSuccess(privacy)
    }

}
