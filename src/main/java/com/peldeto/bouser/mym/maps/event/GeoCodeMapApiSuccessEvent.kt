package com.peldeto.bouser.mym.maps.event

import com.peldeto.bouser.mym.maps.GeoCodeResponse

/**
 * Answer of the geocoding service.
 */
class GeoCodeMapApiSuccessEvent(val bodyResponse: GeoCodeResponse?)
