/*
 * Wraps a privacy lookup as either the privacy value or an error, each a data class compared by
 * its field.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy

sealed class GetPrivacy {
    data class Success(val privacy : MMXCEANavigationPrivacy) : GetPrivacy()
    data class Failed(val error : MMXCEANavigationError) : GetPrivacy()
}
