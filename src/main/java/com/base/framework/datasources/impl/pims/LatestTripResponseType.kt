/*
 * Gson TypeToken for PimsResponse<TripResult>, which LatestTripHandler uses to deserialize the
 * response with its generic argument.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripResult
import com.google.gson.reflect.TypeToken

class LatestTripResponseType: TypeToken<PimsResponse<TripResult>>()
