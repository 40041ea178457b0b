/*
 * Gson TypeToken for PimsResponse<TdTrip>, which TripPositionsHandler uses to read the trip behind
 * the start and end positions.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TdTrip
import com.google.gson.reflect.TypeToken

class TripPositionsResponseType: TypeToken<PimsResponse<TdTrip>>()
