package com.peldeto.bouser.mym.maps.event

import okhttp3.ResponseBody

/**
 * Error body of a failed geocoding call.
 */
class GeoCodeMapApiErrorEvent(val errorBodyResponse: ResponseBody?)
