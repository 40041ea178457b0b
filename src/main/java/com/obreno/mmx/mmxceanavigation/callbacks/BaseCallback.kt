package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

/**
 * Failure side shared by every callback, so a pending request can fail whatever it asked for.
 */
interface BaseCallback {
    fun onFailure(error: MMXCEANavigationError)
}
