/*
 * Receives the vehicle's privacy mode once it is read, through onSuccess.
 */
package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy

interface MMXCEAGetPrivacyCallback : BaseCallback {
    fun onSuccess(privacy: MMXCEANavigationPrivacy)
}
